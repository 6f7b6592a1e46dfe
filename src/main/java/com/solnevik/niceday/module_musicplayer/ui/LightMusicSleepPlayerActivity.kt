/*
 * Plays one sleep sound, picked from two JSON intent extras, while a picture spins, and pauses it
 * when a countdown in minutes runs out. The sound comes from a bundled raw resource or from a URL,
 * depending on the av field. The play button toggles the player and the rotation together through
 * the isPaused flag. A countdown starts when playback starts, using the minutes shown on screen,
 * or when a nonzero "playerSoundTime" event arrives. Both share the time counter and
 * compositeDisposable, so each start cancels the other, and reaching the limit pauses playback and
 * shows a finish popup. Other controls open share and timer popups and store or delete a like
 * record, and every pause of the screen posts a notification.
 */
package com.solnevik.niceday.module_musicplayer.ui

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.rxLifeScope
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.data.api.msg
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadCircleImageRes
import com.solnevik.niceday.lib_base.play.MediaPlayFunctionListener
import com.solnevik.niceday.lib_base.play.MediaPlayInfoListener
import com.solnevik.niceday.lib_base.play.MediaPlayerUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.view.FinishBotPopView
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_musicplayer.R
import com.solnevik.niceday.module_musicplayer.widget.SleepPlayerSetTimePopView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import rxhttp.toDownload
import rxhttp.wrapper.param.RxHttp

/**
 * onCreate must run before anything else here: mMediaPlayerUtils and animator are lateinit, and
 * allClassResource and allLocalResources are read with !! all through the class.
 */
class LightMusicSleepPlayerActivity : BaseActivity() {

    override fun layoutRes(): Int {
        return R.layout.musicplayer_light_music_sleep_player_activity
    }

    lateinit var mMediaPlayerUtils: MediaPlayerUtils
    lateinit var animator: Animator
    /**
     * Set by both share paths; the "hideShare" observer dismisses it with !!, so that event must
     * only come after a share popup has been created.
     */
    var sharePop: BasePopupView?=null
    /**
     * The "playerSoundTime" observer dismisses this with !!, so the event is expected only after
     * one of the two timer buttons has opened the picker.
     */
    var sleepPlayerSetTimePopView: BasePopupView?=null
    var finishBotPopView: BasePopupView?=null
    /**
     * Seconds counted by the current countdown, compared with minutes × 60 on each tick; every new
     * countdown resets it to 0.
     */
    private var time = 0L
    /**
     * Holds the latest countdown subscription; cancelling actually happens through
     * compositeDisposable, which receives the same subscription.
     */
    var mDisposable: Disposable?=null
    var running=false
    /**
     * True before the first start and after any pause, i.e. while the play icon is shown; the play
     * button reads it to choose between start, resume and pause.
     */
    var isPaused = true
    private var allLocalResources:AllLocalResources?=null
    var allClassResource:AllClassResource?=null
    /**
     * The log tag is taken from NatureMusicPlayerActivity's class name, so this screen's listener
     * logs appear under that name.
     */
    private var TAG: String =NatureMusicPlayerActivity::class.java.canonicalName

    /**
     * clear() disposes the countdowns it holds but leaves the container usable, so later
     * countdowns can still be added after each clear.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Set to false whenever a countdown reaches its limit.
     */
    var timeIsFinish = true

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A "toShare" event opens a share popup carrying the event's string; the button at
        // tvLightShare opens the same popup with an empty string.
        LiveEventBus.get("toShare",String::class.java).observe(this, {

            sharePop = SharePopBotView(this, it)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        })
        LiveEventBus.get("hideShare",Boolean::class.java).observe(this, {
            sharePop!!.dismiss()
        })
        // The event value is a number of minutes; 0 is ignored, so an earlier countdown keeps
        // running.
        LiveEventBus.get("playerSoundTime",Int::class.java).observe(this, {

            if (it!=null && it==0){
                return@observe
            }
            // Cancels the previous countdown first, so only one interval timer ever feeds `time`,
            // which counts the new one from zero.
            compositeDisposable.clear()
            time = 0
            sleepPlayerSetTimePopView!!.dismiss()
            Log.e("tag","====PLAYERSOUNDTIME==="+it )
            // 1440 shows the ivWxMode icon in place of the time-setting block; any other value
            // shows the block with its clock icon.
            if (it!=null && it==1440){
                findViewById<ImageView>(R.id.ivWxMode).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlLightTimeSetting).visibility = View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.rlLightTimeSetting).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivWxMode).visibility = View.GONE
                findViewById<ImageView>(R.id.ivLightTimeSetting).setImageResource(R.mipmap.ic_light_paly_time)
            }
            // playing() reads this text back as its minute count, so a later play tap reuses the
            // value chosen here.
            findViewById<TextView>(R.id.ivLightTimeSettingTime).text = it.toString()
            // The interval emits at once and then every second, on the main thread because of
            // observeOn, so the UI changes in the handler are made there.
            mDisposable = io.reactivex.Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .map { it + 1 } //使var依次+1 1 2 3 4 ...
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    if (time == (it.toLong() * 60)) {
                        timeIsFinish = false
                        // Clearing disposes this countdown, so the popup is shown only once; the
                        // player and rotation are paused, not stopped, so the play button can
                        // resume them.
                        compositeDisposable.clear()
                        mMediaPlayerUtils.pause()
                        animator.pause()
                        findViewById<ImageView>(R.id.ivLightPlay)
                            .setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                        isPaused = true
                        finishBotPopView = FinishBotPopView(this, allClassResource!!, 0)
                        XPopup.Builder(this)
                            .autoOpenSoftInput(true)
                            .asCustom(finishBotPopView)
                            .show()

                    } else {
                        time++
                    }
                }, {
                }, {

                }) {
                    // This trailing lambda is the onSubscribe callback, so the subscription enters
                    // compositeDisposable before the first tick and the next clear() cancels it.
                    compositeDisposable.add(it)

                }

        })

        // Both extras are required: Gson returns null for a null string, and the !! reads that
        // follow would then throw.
        val localResourcesJson = intent.getStringExtra("all_seriews_recourse_course")
        val classResourceJson = intent.getStringExtra("all_seriews_course")
        allLocalResources = Gson().fromJson(localResourcesJson, AllLocalResources::class.java)
        allClassResource = Gson().fromJson(classResourceJson, AllClassResource::class.java)
        findViewById<TextView>(R.id.tvLightDes).text = allClassResource!!.typename//副标题
        findViewById<TextView>(R.id.tvLightName).text = allClassResource!!.name//标题
        // The centre picture is set only when both ids resolve; otherwise the image view keeps
        // whatever the layout gives it.
        val illidData = ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.illid)
        val anmidData = ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.anmid)
        if (illidData != null && anmidData != null) {
            var split = illidData!!.des.split("/")
            // Takes the last path segment and cuts it at its first dot, e.g. "img/sleep/moon.png"
            // becomes "moon", which is then looked up as a mipmap name.
            var illName = if (split[split.size - 1].contains(".")) {
                split[split.size - 1]
                    .substring(0, split[split.size - 1].indexOf("."))
            } else {
                split[split.size - 1]
            }
            var animalSplit = anmidData.des.split("/")
            var animalName = if (animalSplit[animalSplit.size - 1].contains(".")) {
                animalSplit[animalSplit.size - 1]
                    .substring(0, animalSplit[animalSplit.size - 1].indexOf("."))
            } else {
                animalSplit[animalSplit.size - 1]
            }
            findViewById<ImageView>(R.id.ivLightCenterImg).loadCircleImageRes(
                ResIdUtil.mipmap(Utils.getApp().applicationContext, illName)
            )

        }
        // The checkbox is set before onClick() attaches its listener, so restoring the saved like
        // state does not insert a duplicate record.
        val list = (MyLike.getMyLike(this))!!.getis_like(allClassResource!!.typeid)
        findViewById<CheckBox>(R.id.cbLightLike).isChecked = list.isNotEmpty()

        initMusicData()
        initAnimalPic()
        onClick()
    }

    /**
     * Picks the source, then attaches listeners; playback itself begins only when playing() calls
     * start().
     */
    private fun initMusicData() {
        mMediaPlayerUtils = MediaPlayerUtils()
        // Any av other than "1" means a bundled sound whose raw resource name is the last segment
        // of des without its extension; "1" streams des from the CDN path.
        if (allLocalResources!!.av!="1") {
            var split = allLocalResources!!.des.split("/")
            var natureMusic = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))
            } else {
                split[split.size - 1]
            }
            Log.e("tag", "=natureMusic==split===$natureMusic")
            mMediaPlayerUtils.setRawPlay(this, ResIdUtil.raw(Utils.getApp().applicationContext, natureMusic))
        } else {
            Log.e("tag", "===setNetPath===https://cdn.example/musicRes/" + allLocalResources!!.des)
            mMediaPlayerUtils.setNetPath("https://cdn.example/musicRes/" + allLocalResources!!.des)
        }
        mMediaPlayerUtils.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
            override fun start() {
            }

            // Rotation starts only when the player reports it is prepared, and looping is switched
            // on there, so the sound repeats until the countdown or the user pauses it.
            override fun prepared() {
                Log.i(TAG, "准备完毕自动开始播放")
                animator.start()
                mMediaPlayerUtils.setLooping(true)
            }

            override fun pause() {
                Log.i(TAG, "暂停了播放")
            }

            override fun stop() {
                Log.i(TAG, "停止了播放")
            }

            override fun reset() {
                Log.i(TAG, "重置了播放")
            }
        })
        mMediaPlayerUtils.setMediaPlayInfoListener(object : MediaPlayInfoListener {
            override fun onSeekBarProgress(progress: Int) {
                Log.i(TAG, "progress：$progress")
            }

            // Errors are only logged: the icon and isPaused stay in the playing state.
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                Log.e("tag", "===what===$what===extra=$extra")
                Log.e(TAG, "播放错误")
            }

            override fun onCompletion(mp: MediaPlayer?) {
                Log.i(TAG, "播放完成")
            }

            override fun onSeekComplete(mp: MediaPlayer?) {
                Log.i(TAG, "调整了进度")
            }

            override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
                Log.i(TAG, "网络缓冲进度监听$percent")
            }
        })

    }

    /**
     * Returns false both when the file is absent and when File() throws, which includes a null
     * path.
     */
    fun fileIsExists(strFile: String?): Boolean {
        try {
            val f = File(strFile)
            if (!f.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Plays a cached copy under the external cache dir if one exists; otherwise downloads it there
     * and plays it once the download completes.
     */
    private fun downLoadFile(des: String) {
        val destPath = externalCacheDir.toString() + "/" + des
        if (fileIsExists(destPath)) {
            //说明存在
            Log.e("tag", "=====w文件为====$destPath")
            mMediaPlayerUtils.setFilePlay(File(destPath))

        } else {
            rxLifeScope.launch({
                // The URL is built from allLocalResources.des, while the target path comes from
                // the des argument.
                RxHttp.get("https://cdn.example/musicRes/" + allLocalResources!!.des)
                    .toDownload(destPath) { p ->
                        val process = p.progress //实时获取下载进度
                        //当前已下载大小
                        p.currentSize
                        //要下载的大小
                        p.totalSize
                        Log.e("tag", "====process====$process=======destPath=====$destPath")
                        // Progress is a percentage; playback starts only on 100, and is posted to
                        // the UI thread because the callback may run elsewhere.
                        if (process == 100) {
                            runOnUiThread(Runnable {
                                mMediaPlayerUtils.setFilePlay(File(destPath))
                            })
                        }
                    }.await()

            }, {
                it.cause
                it.message
                // Failures whose msg is empty are dropped silently; the rest are logged and shown
                // as a toast.
                if (it.msg != "") {
                    Log.e("tag", "=====it.cause=====" + it.cause + "===it.message=====" + it.message)
                    showErrorToast(it.msg)
                }
            })
        }

    }


    private fun initAnimalPic() {
        // The animator targets the centre image; the prepared callback, both pause paths and
        // onDestroy all rely on it being built here.
        animator  = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.ivLightCenterImg),
            "rotation",
            0f, 360f
        ).apply {
            // One full turn takes 10 s at constant speed and repeats from 0° until paused or
            // cancelled.
            duration = 1000 * 10
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }

    }

    @SuppressLint("SetTextI18n")
    private fun onClick() {
        findViewById<RelativeLayout>(R.id.rlLightPlay).clickWithTrigger {
            // isPaused being true means the player is paused or not started yet, and the icon
            // shows play. A started player is resumed; otherwise a fresh start of a streamed
            // sound (av "1") needs a network connection.
            if (isPaused) {
                if (mMediaPlayerUtils.isRunning()) {
                    mMediaPlayerUtils.resume()
                    animator.resume()
                    findViewById<ImageView>(R.id.ivLightPlay)
                        .setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
                    isPaused = false
                } else {
                    if (allLocalResources!!.av != "1" || NetworkUtils.isConnected()) {
                        playing()
                    } else {
                        showErrorToast("请打开网络连接")
                    }
                }
            } else {
                // Pausing does not clear the countdown, so the timer still runs out during a pause
                // and shows the finish popup then.
                mMediaPlayerUtils.pause()
                animator.pause()
                findViewById<ImageView>(R.id.ivLightPlay)
                    .setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                isPaused = true
            }

        }

        findViewById<ImageView>(R.id.tvLightShare).clickWithTrigger {
            sharePop = SharePopBotView(this, "")
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        }
        findViewById<ImageView>(R.id.ivWxMode).clickWithTrigger {
            // Both timer buttons open the same picker; its choice comes back through the
            // "playerSoundTime" event handled in onCreate.
            sleepPlayerSetTimePopView = SleepPlayerSetTimePopView(this)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sleepPlayerSetTimePopView)
                .show()
        }
        findViewById<ImageView>(R.id.ivLightTimeSetting).clickWithTrigger {
            sleepPlayerSetTimePopView = SleepPlayerSetTimePopView(this)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sleepPlayerSetTimePopView)
                .show()
        }
        // The countdown is cleared right away instead of waiting for onDestroy, so no finish popup
        // can appear on a closing screen.
        findViewById<ImageView>(R.id.ivLightBack).clickWithTrigger {
            finish()
           compositeDisposable.clear()


        }
        // buttonView is not used; a record is built from allClassResource fields plus the current
        // time and passed to the insert or delete call depending on the new state.
        findViewById<CheckBox>(R.id.cbLightLike).setOnCheckedChangeListener { buttonView, isChecked ->
            val times = System.currentTimeMillis()
            if (isChecked){
                (MyLike.getMyLike(this))!!.getinsert(
                    MyLikeBean(
                        allClassResource!!.typeid.toLong(),
                        allClassResource!!.typeid,
                        allClassResource!!.name,
                        allClassResource!!.typename, allClassResource!!.time,
                        allClassResource!!.illid,
                        allClassResource!!.series,
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        times
                    )
                )
            }else{
                //删除
                (MyLike.getMyLike(this))!!.getdelet(
                    MyLikeBean(
                        allClassResource!!.typeid.toLong(),
                        allClassResource!!.typeid,
                        allClassResource!!.name,
                        allClassResource!!.typename, allClassResource!!.time,
                        allClassResource!!.illid,
                        allClassResource!!.series,
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        times
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * This releases the player, cancels any countdown still registered, stops the rotation and
     * removes the notification.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMediaPlayerUtils.destory()
        compositeDisposable.clear()
        animator.cancel()
        NotificationManagerCompat.from(this).cancel(13)
    }

    /**
     * Starts playback from the beginning together with a countdown based on the minutes shown in
     * ivLightTimeSettingTime.
     */
    private fun playing() {
        compositeDisposable.clear()
        time = 0
         // The minute text is read once, so changing it later does not affect this countdown
         // unless a new event restarts it; the text must be a whole number for toLong() to work.
         var setTime = findViewById<TextView>(R.id.ivLightTimeSettingTime).text.toString()
        // This countdown shares `time` with the picker's countdown and is cleared and reset the same
        // way.
        mDisposable = io.reactivex.Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .map { it + 1 } //使var依次+1 1 2 3 4 ...
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e("tag","===mDisposable===="+it)
                // With "45" the limit is 2700, so the player is paused 45 minutes after this call.
                if (time == (setTime.toLong() * 60)) {
                    timeIsFinish = false
                    compositeDisposable.clear()
                    mMediaPlayerUtils.pause()
                    animator.pause()
                    findViewById<ImageView>(R.id.ivLightPlay)
                        .setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                    isPaused = true
                    finishBotPopView = FinishBotPopView(this, allClassResource!!, 0)
                    XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .asCustom(finishBotPopView)
                        .show()

                } else {
                    time++
                }
            }, {
            }, {

            }) {
                compositeDisposable.add(it)

            }

        findViewById<ImageView>(R.id.ivLightPlay)
            .setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
        // The player is started after the countdown is scheduled. isPaused flips to false so the
        // next tap pauses.
        mMediaPlayerUtils.start()
        isPaused = false
    }

    /**
     * channelName is only a display label; channelId is the key that both the channel and the
     * notification use.
     */
    private val channelName = "安安安安卓" //渠道名字
    private val channelId = "channelId" //渠道id

    /**
     * Runs on every pause, re-creating the channel and replacing the notification with the current
     * title and resmin text.
     */
    override fun onPause() {
        super.onPause()
        createNotificationChannel(this)
        showNotification(this,  allClassResource!!.name, allClassResource!!.resmin)

    }

    /**
     * 创建通知渠道
     */
    fun createNotificationChannel(context: Context): NotificationChannel? {
        // Returns null below API 26, where channels do not exist; above it, creating a channel
        // with an existing id again is allowed and does not fail.
        var channel: NotificationChannel? = null
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT //导入级别，这里是默认
            channel = NotificationChannel(channelId, channelName, importance)
            channel.description = "测试创建渠道"
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        return channel
    }

    /**
     * showTitle 标题
     * showContent  内容
     */
    fun showNotification(context: Context, showTitle: String, showContent: String) {
        /**
         * 实例化Notification，需要摘要参数"channelId"，代表一个渠道id
         */
        val notification: Notification =
            NotificationCompat.Builder(context, channelName) //设置小图标，必须的属性
                .setSmallIcon(R.mipmap.ic_lanch_round)
                .setLargeIcon(
                    BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_lanch_round)) //设置标题、内容
                .setContentTitle(showTitle)
                .setContentText(showContent).setChannelId(channelId) //在通知栏中的展示优先级
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()

        /**
         * 展示通知
         */
        val mNotificationManager = NotificationManagerCompat.from(context)
        //获取唯一ID
        val notificationId = 13
        // The fixed id 13 makes each call replace the previous notification, and onDestroy cancels
        // that same id. The builder receives channelName, but setChannelId(channelId) overrides
        // it, so the notification goes to the channel created above.
        mNotificationManager.notify(notificationId, notification)
    }
}
