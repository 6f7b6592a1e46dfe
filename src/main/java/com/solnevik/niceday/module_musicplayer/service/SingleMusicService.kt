/*
 * Plays one bundled raw track as a service, starting playback as soon as the service is created
 * rather than when it is bound. On API 26 and above it also moves into the foreground, using the
 * same channel id and notification id 1 as MusicService. onBind only hands back a MusicController
 * over the already playing player, which can start, pause, seek and report duration and position.
 * Looping is never set, so the track plays once unless the client starts it again. onDestroy stops
 * and releases the player and removes the notification.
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
import com.solnevik.niceday.module_musicplayer.R

class SingleMusicService: Service() {

    var mPlayer: MediaPlayer? = null

    override fun onCreate() {
        super.onCreate()
        // create returns an already prepared player, so start can follow without a prepare call.
        mPlayer = MediaPlayer.create(this, R.raw.chixuzhuanzhu)
        mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mPlayer!!.start()
        // 1.0 is full volume on both channels.
        mPlayer!!.setVolume(1.0f, 1.0f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

     //在调用bindService()的时候就会先回调这个方法，建立连接
    override fun onBind(intent: Intent?): IBinder {
        // The player already exists from onCreate, so this binder controls a track that is already
        // playing.
        return MusicController()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)

    }


    /**
     * Builds the channel and notification and promotes the service to the foreground; called only
     * from onCreate after the API check.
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
            startForeground(1, notification)
        } else {
            TODO("VERSION.SDK_INT < O")
        }
    }



    /**
     * stop is called only while playing; then the player is released and the foreground
     * notification removed.
     */
    override fun onDestroy() {
        if (mPlayer!!.isPlaying) {
            mPlayer!!.stop()
        }
        mPlayer!!.release()
        mPlayer = null
        super.onDestroy()
        stopForeground(true)
    }

    /**
     * Unlike the two-player controller, this one has no stop method, so the client can only pause.
     */
    inner class MusicController : Binder() {
        //播放歌曲
        fun play() {
            mPlayer!!.start()
        }

        //暂停播放
        fun pause() {
            mPlayer!!.pause()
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
            // Position is in milliseconds, the same unit returned by getPosition and
            // getMusicDuration.
            mPlayer!!.seekTo(position)
        }
    }



}
