/*
 * Shows a player screen for a single sleep or light-music course, with a rotating round cover
 * image, a play/pause toggle, sharing, and a notification shown while the screen is in the
 * background. onCreate reads two JSON extras into allLocalResources and allClassResource. It then
 * picks a local raw track or a streamed one and registers player callbacks. Those callbacks keep
 * the rotation animator, the play icon and isPaused in step. When a track finishes, today's course
 * list in UserTodayCourseStore is rewritten with this course marked, and a finish popup opens.
 */
package com.solnevik.niceday.module_musicplayer.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.data.store.UserTodayCourseStore
import com.solnevik.niceday.lib_base.extension.loadCircleImageRes
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.play.MediaPlayFunctionListener
import com.solnevik.niceday.lib_base.play.MediaPlayInfoListener
import com.solnevik.niceday.lib_base.play.MediaPlayerUtils
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.view.FinishSleepBotPopView
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_musicplayer.R

/**
 * The player, animator and both resource objects are set once in onCreate and used by every
 * handler after that.
 */
class   SleepLightMusicPlayerActivity : BaseActivity() {


    private var allLocalResources: AllLocalResources? = null
    var allClassResource: AllClassResource? = null

    lateinit var animator: Animator
    var sharePop: BasePopupView? = null

    var finishBotPopView: BasePopupView? = null
    lateinit var mMediaPlayerUtils: MediaPlayerUtils

    /**
     * True while the play icon shows. It starts true, so the first tap on the play button starts
     * or resumes playback.
     */
    var isPaused = true
    private var TAG = SleepLightMusicPlayerActivity::class.java.canonicalName
    override fun layoutRes() = R.layout.musicplayer_sleep_light_music_player_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both bus observers are tied to this activity's lifecycle, so other screens can open or
        // close the share popup only while this one is alive.
        LiveEventBus
            .get("toShare", String::class.java)
            .observe(this, Observer {
                sharePop = SharePopBotView(this, it)
                XPopup.Builder(this).autoOpenSoftInput(true)
                    .asCustom(sharePop)
                    .show()
            })

        LiveEventBus
            .get("hideShare", Boolean::class.java)
            .observe(this, Observer {
                // Expects sharePop to have been set earlier, by a toShare event or the share
                // button; otherwise the !! throws.
                sharePop!!.dismiss()
            })
        // Both extras must be present and valid JSON. Gson returns null for a null string, and the
        // !! uses below would then throw.
        var localResourcesJson = intent.getStringExtra("all_seriews_recourse_course")
        var classResourceJson = intent.getStringExtra("all_seriews_course")
        allLocalResources = Gson().fromJson(localResourcesJson, AllLocalResources::class.java)
        allClassResource = Gson().fromJson(classResourceJson, AllClassResource::class.java)



        findViewById<TextView>(R.id.tvLightDes).text = allClassResource!!.typename
        findViewById<TextView>(R.id.tvLightName).text = allClassResource!!.name

        // When no entry is found for illid, the centre image keeps whatever the layout gives it.
        val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.illid)
        if (resourceBuyId != null) {
            // Takes the last path segment up to its first dot as a mipmap name, e.g.
            // "img/moon.png" gives "moon". A segment without a dot is used whole.
            val split = resourceBuyId.des.split("/")
            val nameRes = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))
            } else  split[split.size - 1]
            findViewById<ImageView>(R.id.ivLightCenterImg)
                .loadCircleImageRes(
                    com.solnevik.niceday.lib_base.util.ResIdUtil.mipmap(
                        Utils.getApp().applicationContext,
                        nameRes
                    )
                )
        }


        // Must be created before initMusicData and the listener setters below, since
        // mMediaPlayerUtils is lateinit.
        mMediaPlayerUtils = MediaPlayerUtils()

        initMusicData(allLocalResources!!)

        //设置播放动作和状态监听
        mMediaPlayerUtils.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
            override fun stop() {
                Log.i(TAG, "停止了播放")
            }

            override fun reset() {
                Log.i(TAG, "重置了播放")
            }

            override fun pause() {
                Log.i(TAG, "暂停了播放")
            }

            override fun start() {

            }

            override fun prepared() {
                Log.i(TAG, "准备完毕自动开始播放")
                // Restarts the rotation from 0° once the player reports it is prepared. That
                // covers starts made through playing(), which does not touch the animator itself.
                animator.start()
            }

        })

        mMediaPlayerUtils.setMediaPlayInfoListener(object : MediaPlayInfoListener {
            override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, i: Int) {
                Log.i(TAG, "网络缓冲进度监听" + i.toString())
            }

            override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
                Log.i(TAG, "调整了进度")
            }

            override fun onSeekBarProgress(progress: Int) {
                Log.i(TAG, "progress：" + progress)
            }

            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                Log.i(TAG, "播放完成")
                // A finished track shows the play icon again, so the next tap plays it anew.
                isPaused = true
                // pause() leaves the angle where it is, so a later resume continues from the same
                // angle.
                animator.pause()
                findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_muse_player_play)
                // Marks the course before the finish popup opens, so the store is already updated
                // while the popup shows.
                setTodayCourseState()
                finishBotPopView = FinishSleepBotPopView(this@SleepLightMusicPlayerActivity,allClassResource!!, 0)
                XPopup.Builder(this@SleepLightMusicPlayerActivity).autoOpenSoftInput(true)
                    .asCustom(finishBotPopView)
                    .show()

            }

            override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int) {
                Log.e("tag", "===what===" + what + "===extra=" + extra)
                Log.e(TAG, "播放错误")
            }

        })
        // Runs after the listeners are set. The cover begins spinning at once, even before
        // anything plays.
        initAnimalPic()
        onClick()
    }

    private fun initMusicData(localResources: AllLocalResources) {
        // An av of "1" means stream from the server by appending des to the base URL. Any other
        // value looks up a raw resource named after des.
        if (localResources.av != "1") {
            //去本地找需要播放的资源
            val split = localResources.des.split("/")
            // Same name derivation as for the image: "music/rain.mp3" becomes "rain", so the raw
            // resource must be named without its extension.
            val natureMusic = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))
            } else split[split.size - 1]
                Log.e("tag","=natureMusic==split==="+natureMusic)
            //从raw中播放
            mMediaPlayerUtils.setRawPlay(
                this@SleepLightMusicPlayerActivity,
                com.solnevik.niceday.lib_base.util.ResIdUtil.raw(
                    Utils.getApp().applicationContext,
                    natureMusic
                )
            )
        } else {

            //获取传过来的播放资源字符串
            Log.e("tag","===setNetPath===https://media.example/musicRes/" + allLocalResources!!.des)
            mMediaPlayerUtils.setNetPath("https://media.example/musicRes/" + allLocalResources!!.des)
        }
    }

    private fun initAnimalPic() {
        // One full 0–360° turn takes 10000 ms, which is 36° per second. The linear interpolator
        // and infinite RESTART repeats make the speed constant.
        animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivLightCenterImg), "rotation", 0f, 360f)
        animator.duration = 10000

        animator.interpolator = LinearInterpolator()
        //ValueAnimator.INFINITE 无限循环
        (animator as ObjectAnimator).repeatCount = ValueAnimator.INFINITE
        (animator as ObjectAnimator).repeatMode = ValueAnimator.RESTART
        animator.start()
    }


    private fun onClick() {
        // The share button opens the popup with an empty string, while the toShare event passes
        // the event's text.
        findViewById<ImageView>(R.id.tvLightShare).clickWithTrigger {
            sharePop = SharePopBotView(this, "")
            XPopup.Builder(this).autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        }



        // Resuming needs no network. Starting from scratch requires a connection only when the
        // track streams.
        findViewById<RelativeLayout>(R.id.rlLightPlay).clickWithTrigger {
            if (isPaused) {
                // If isRunning reports true, the track continues where it was paused. Otherwise
                // playing() starts it from the beginning.
                if (mMediaPlayerUtils.isRunning()) {
                    mMediaPlayerUtils.resume()
                    animator.resume()
                    findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_muse_player_pause);
                    isPaused = false
                } else {
                    // Uses the same av test as initMusicData, so only streamed tracks need a
                    // connection.
                    if (allLocalResources!!.av != "1" || NetworkUtils.isConnected()) {
                       playing()
                    } else {
                        showErrorToast("请打开网络连接")
                    }
                }
            } else {
                // Pausing stops sound and rotation together and shows the play icon again, so the
                // next tap takes the resume branch.
                mMediaPlayerUtils.pause()
                animator.pause()
                findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_muse_player_play);
                isPaused = true
            }
        }
        findViewById<ImageView>(R.id.ivLightBack).clickWithTrigger {
            finish()
        }

    }


    /**
     * 播放完成后更新今日课程状态
     */
    private fun setTodayCourseState() {

        // Builds new copies of every day and every morning item, then replaces the whole stored
        // list at once. If the store returns null, nothing happens.
        if (UserTodayCourseStore.getUserTodayCourse() != null) {
            val markedDays: MutableList<DailyClassResource> = mutableListOf()

            for (daily in UserTodayCourseStore.getUserTodayCourse()!!) {
                val morning = daily.morning
                val markedMorning: MutableList<AllClassResource> = mutableListOf()
                // Every morning item is copied. museState is 1 when the typeid matches this course
                // and clid is "1", or when museState is 1. Otherwise it is 0. Items are added in
                // index order, so add(index, …) appends.
                morning.forEachIndexed { index, allClassResource ->
                    if (allClassResource.typeid == this@SleepLightMusicPlayerActivity.allClassResource!!.typeid &&
                        allClassResource.clid == "1"
                    ) {
                        // The index-based add only works because markedMorning grows in the same
                        // order as morning. Any filtering or reordering would make it throw.
                        markedMorning.add(
                            index,
                            allClassResource.copy(museState = 1)
                        )
                    } else if(allClassResource.museState != null &&allClassResource.museState == 1){
                        markedMorning.add(
                            index,
                            allClassResource.copy(museState = 1)
                        )
                    }else {
                        markedMorning.add(
                            index,
                            allClassResource.copy(museState = 0)
                        )
                    }
                }

                // Only the morning list changes. All other fields of each day come from the copy
                // unchanged.
                markedDays.add(
                    daily.copy(morning = markedMorning)
                )
            }
            // Writes the whole list back, replacing what was stored before.
            UserTodayCourseStore.setUserTodayCourse(markedDays)
        }

    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        //软件退出的时候停止播放
        if (mMediaPlayerUtils != null) {
            // Releases the player when the screen is destroyed.
            mMediaPlayerUtils.destory()
        }
        // Uses the same id 13 that showNotification posts with, so leaving the screen removes the
        // notification added in onPause.
        NotificationManagerCompat.from(this).cancel(13)
    }

    override fun onResume() {
        super.onResume()
        // Resumes only what was playing: a track the user paused stays paused.
        if (mMediaPlayerUtils != null && !isPaused) {
            mMediaPlayerUtils.resume()
        }
    }


    /**
     * Switches the icon and state right away. The animator restarts later, from the prepared()
     * callback.
     */
    private fun playing(){
        findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_muse_player_pause);
        mMediaPlayerUtils.start()
        isPaused = false
    }

    /**
     * Runs every time the screen loses focus, so the notification is posted again with the course
     * name as title and resmin as text.
     */
    override fun onPause() {
        super.onPause()
        //设置渠道
        createNotificationChannel(this)
        //设置通知栏的内容
        showNotification(this,allClassResource!!.name,allClassResource!!.resmin)
    }

    /**
     * - 创建通知栏渠道
     */
    private val channelName = "安安安安卓"
    private val channelId = "channelId"
    /**
     * Returns null below API 26, where channels do not exist. Calling it again with the same
     * channelId updates the existing channel rather than adding a second one.
     */
    fun createNotificationChannel(context: Context): NotificationChannel? {
        //Android 8.0以后才有
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "测试创建渠道"//渠道描述
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            return channel
        }
        return null
    }

    /**
     * - 展示通知栏
     * @param showTitle   标题
     * @param showContent 显示的内容
     */
    fun showNotification(context: Context, showTitle: String, showContent: String) {
        // The id passed to the builder is replaced by setChannelId below. The notification
        // therefore posts to channelId, the channel made in createNotificationChannel.
        val build = NotificationCompat.Builder(context, channelName)
            .setSmallIcon(R.mipmap.ic_lanch_round)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_lanch_round))
            .setContentTitle(showTitle)//设置通知栏标题
            .setContentText(showContent)//设置通知栏内容
            .setChannelId(channelId)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        //管理类
        val notificationManager = NotificationManagerCompat.from(context)
        // Notifying again with id 13 replaces the earlier notification instead of stacking a new
        // one.
        notificationManager.notify(13, build)
    }
}
