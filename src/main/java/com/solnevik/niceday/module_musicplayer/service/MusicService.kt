/*
 * Plays two looping tracks together as a bound service: a main track picked from a JSON extra
 * handed over at bind time, and a quiet background track from the module's raw resources. onCreate
 * puts the service in the foreground with a notification on API 26 and above. onBind builds both
 * players and returns a MusicController, through which the bound client starts, pauses, stops and
 * seeks both players at once and reads the main track's duration and position. When av is "1" the
 * main track streams from a remote path and the background track starts only after the stream is
 * prepared; otherwise both come from raw resources and start at once. onDestroy stops and releases
 * both players.
 */
package com.solnevik.niceday.module_musicplayer.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.module_musicplayer.R
import java.io.IOException

class MusicService: Service() {

    /**
     * Main track player, created in onBind; in the raw-resource branch it is released and replaced
     * by a new instance.
     */
    var mPlayer: MediaPlayer? = null
    /**
     * Background track player, played at a tenth of full volume beneath the main track.
     */
    var mBackPlayer: MediaPlayer? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

     //在调用bindService()的时候就会先回调这个方法，建立连接
    override fun onBind(intent: Intent?): IBinder {
        mPlayer = MediaPlayer()
        mBackPlayer = MediaPlayer()
        // Without this extra both players stay newly constructed with no data source set.
        if (intent!!.getStringExtra("allSeriesCourse") != null) {
            val allSeriesCourse = intent!!.getStringExtra("allSeriesCourse")
            val allLocalResources = Gson().fromJson(allSeriesCourse, AllLocalResources::class.java)
            // av picks the source: "1" streams des from a remote path, any other value treats des
            // as the name of a raw resource.
            if (allLocalResources.av != "1") {
                // The last path segment, cut at its first dot, is the raw resource name; for
                // example "sounds/rain.mp3" gives "rain", and "a.b.mp3" gives "a".
                val split = allLocalResources.des.split("/")
                var natureMusic: String
                if (split[split.size - 1].contains(".")) {
                    var indexOf = split[split!!.size - 1].indexOf(".")
                    natureMusic = split[split!!.size - 1].substring(0,indexOf)
                } else {
                    natureMusic = split[split!!.size - 1]
                }
                Log.e("tag","=natureMusic==split==="+natureMusic)
                // The player made at the top of onBind is released before the variable is pointed
                // at a prepared one.
                mPlayer!!.release()
                // create() returns a new, already prepared player, so start can follow at once.
                // The released player is replaced, not reused.
                mPlayer = MediaPlayer.create(this@MusicService, ResIdUtil.raw(Utils.getApp().applicationContext, natureMusic))
                mPlayer!!.start()
                mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mPlayer!!.setLooping(true)
                mBackPlayer!!.release()
                mBackPlayer = MediaPlayer.create(this@MusicService, R.raw.musebgmusic)
                mBackPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mBackPlayer!!.start()
                // Volume is a 0 to 1 scale per channel, so 0.1 keeps this track well under the
                // main one.
                mBackPlayer!!.setVolume(0.1f, 0.1f)
                mBackPlayer!!.setLooping(true)
            } else {
                try {
                    ToastUtils.showShort("加载中请稍后！")
                    Log.e("tag","===allLocalResources.des===="+allLocalResources.des)
                    // reset returns the player to the idle state, the only state in which
                    // setDataSource is accepted.
                    mPlayer!!.reset()
                    mPlayer!!.setDataSource("https://cdn.example/musicRes/" + allLocalResources.des)
                    // Runs once the asynchronous prepare finishes; the background track is created
                    // here, so it does not start before the stream is ready.
                    mPlayer!!.setOnPreparedListener {
                        it.start()
                        it.setLooping(true)
                        mBackPlayer!!.release()
                        mBackPlayer = MediaPlayer.create(this@MusicService, R.raw.musebgmusic)
                        mBackPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        mBackPlayer!!.start()
                        mBackPlayer!!.setVolume(0.1f, 0.1f)
                        mBackPlayer!!.setLooping(true)
                    }
                    // Returns at once while the stream prepares; the catch covers an IOException
                    // thrown by setDataSource.
                    mPlayer!!.prepareAsync()
                } catch (e: IOException) {
                    e.printStackTrace()
                    ToastUtils.showShort("加载失败，请稍后重试！")
                }
            }
        }
        // Each bind returns a new controller, but every controller works on the service's current
        // players.
        return MusicController()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)

    }


    /**
     * Creates channel "my_channel_01" with high importance, lights and vibration, then builds a
     * notification on it and promotes the service to the foreground.
     */
    private fun createNotificationChannel() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    "my_channel_01", "name",
                    NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "测试"
            //显示指示灯
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
            val builder =
                Notification.Builder(this)
                    .setContentTitle("NiceDay")
                    .setContentText("音乐后台播放中.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId("my_channel_01")
            val notification = builder.build()
            // Notification id 1 identifies the foreground notification that stopForeground later
            // removes.
            startForeground(1, notification)
        } else {
            TODO("VERSION.SDK_INT < O")
        }
    }



    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        // stop is called only while playing, then the player is released and the field cleared.
        if (mPlayer!!.isPlaying) {
            mPlayer!!.stop()
        }
        mPlayer!!.release()
        mPlayer = null
        if (mBackPlayer!!.isPlaying) {
            mBackPlayer!!.stop()
        }
        mBackPlayer!!.release()
        mBackPlayer = null
        super.onDestroy()
        // Passing true also removes the foreground notification.
        stopForeground(true)
    }

    /**
     * Every control acts on both players, while duration and position come only from the main
     * track.
     */
    inner class MusicController : Binder() {
        //播放歌曲
        fun play() {
            mPlayer!!.start()
            mBackPlayer!!.start()
        }

        //暂停播放
        fun pause() {
            mPlayer!!.pause()
            mBackPlayer!!.pause()
        }

        //停止播放
        fun stop() {
            mPlayer!!.stop()
            mBackPlayer!!.stop()
        }

        //获取歌曲时长
        fun getMusicDuration(): Int {
            return mPlayer!!.duration
        }

        //获取当前播放进度
        fun getPosition(): Int {
            return mPlayer!!.currentPosition
        }

        //设置进度
        fun setPosition(position: Int) {
            mPlayer!!.seekTo(position)
            // The background track is sought to the same millisecond position as the main track.
            mBackPlayer!!.seekTo(position)
        }
    }



}
