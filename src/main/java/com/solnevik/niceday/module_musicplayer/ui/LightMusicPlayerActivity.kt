/*
 * Plays one sound passed in as JSON intent extras, spinning a circular picture while it plays and
 * offering a sleep countdown that pauses playback when it runs out. onCreate parses the extras,
 * fills the labels, picture and like box, gives MediaPlayerUtils either a raw resource or a
 * network path, builds the rotation animator and wires the buttons. The countdown exists in two
 * copies, one in the "playerSoundTime" event observer and one in playing(). Each is a one-second
 * RxJava interval that adds its subscription to compositeDisposable and counts seconds in time
 * until that reaches the chosen minutes times 60. The tick handlers, click handlers and lifecycle
 * callbacks all share isPaused, time, animator and compositeDisposable. onPause posts notification
 * 13, and onDestroy cancels it and releases the player.
 */
package com.solnevik.niceday.module_musicplayer.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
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
import com.solnevik.niceday.module_musicplayer.widget.NormalPlayerSetTimePopView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LightMusicPlayerActivity : BaseActivity() {

    override fun layoutRes() = R.layout.musicplayer_light_music_player_activity

    var running: Boolean = false//记录软件是否在使用
    /**
     * Seconds counted by the active countdown. It is reset to 0 whenever a new countdown starts
     * and is compared against minutes * 60.
     */
    private var time: Long = 0//记录使用时长
    /**
     * Starts true, so the first tap on the play button starts playback instead of pausing it.
     */
    var isPaused = true
    lateinit var mMediaPlayerUtils: MediaPlayerUtils
    private var allLocalResources: AllLocalResources? = null
    var allClassResource: AllClassResource? = null
    /**
     * Assigned in initAnimalPic. The prepared callback, the play and pause taps, the countdown end
     * and onDestroy all use it.
     */
    lateinit var animator: Animator

    /**
     * Holds the countdown subscription through its onSubscribe callback. clear() disposes what it
     * holds but leaves the composite usable for the next add.
     */
    var compositeDisposable = CompositeDisposable()//管理RxJava
    var mDisposable: Disposable? = null

    var normalPlayerSetTimePopView: BasePopupView? = null
    private var TAG = NatureMusicPlayerActivity::class.java.canonicalName
    var finishBotPopView: BasePopupView? = null//播放结束提示
    /**
     * Set to false whenever a countdown reaches its limit.
     */
    var timeIsFinish = true
    var sharePop: BasePopupView? = null//分享页面


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The event's string payload is handed to a new SharePopBotView, which replaces whatever
        // sharePop held before.
        LiveEventBus.get("toShare", String::class.java).observe(this, {
            sharePop = SharePopBotView(this, it)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        })
        // Dismisses the share popup last assigned to sharePop, so a share popup must have been
        // created before this event arrives.
        LiveEventBus.get("hideShare", Boolean::class.java).observe(this, {
            sharePop!!.dismiss()
        })
        // The payload is a number of minutes, and 0 is ignored. Example: 30 shows "30" and pauses
        // playback after 30 * 60 = 1800 counted seconds. The value 24 * 60 hides the label and
        // shows the mode icon, but it still starts a 1440-minute countdown.
        LiveEventBus.get("playerSoundTime", Int::class.java).observe(this, {
            if (it != 0) {
                // Clearing first disposes any timer already running, so only one interval ever
                // counts time, and the new countdown counts from zero.
                compositeDisposable.clear()
                time = 0
                // Expects the time picker to have been opened from the timer button, since
                // normalPlayerSetTimePopView is only assigned there.
                normalPlayerSetTimePopView!!.dismiss()
                Log.e("tag", "====PLAYERSOUNDTIME===" + it)
                if (it == 24 * 60) {
                    findViewById<TextView>(R.id.ivLightTimeSettingTime).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivLightTimeSetting)
                        .setImageResource(R.mipmap.ic_user_player_mode)
                } else {
                    findViewById<TextView>(R.id.ivLightTimeSettingTime).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivLightTimeSetting)
                        .setImageResource(R.mipmap.ic_user_player_time)
                }
                findViewById<TextView>(R.id.ivLightTimeSettingTime).text = it.toString()
                // The interval emits at once and then every second, and map turns 0, 1, 2 into
                // tick 1, 2, 3, which is only logged. Inside subscribe, it still refers to the
                // event's minutes because the tick parameter is named explicitly.
                mDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                    .map { it.plus(1) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ tick ->
                        Log.e("tag", "===mDisposable====" + tick)
                        // time is compared before it is incremented, so the check at the k-th
                        // second sees time == k. With 30 minutes it becomes true at the 1800th
                        // second after the event.
                        if (time == it.toLong() * 60) {
                            timeIsFinish = false
                            // Disposes this same subscription, so no further ticks run after the
                            // countdown ends.
                            compositeDisposable.clear()
                            mMediaPlayerUtils.pause()
                            animator.pause()
                            findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                            isPaused = true
                            finishBotPopView =
                                FinishBotPopView(this, allClassResource!!, 0)
                            XPopup.Builder(this)
                                .autoOpenSoftInput(true)
                                .asCustom(finishBotPopView)
                                .show()
                        } else {
                            time++
                        }
                    }, {
                    }, {
                    }, {
                        // The onSubscribe callback registers the Disposable, which lets a later
                        // clear() stop this interval.
                        compositeDisposable.add(it)
                    })
            }
        })

        // Both extras are required. A missing extra makes fromJson return null, and the !! uses
        // that follow would then throw.
        allLocalResources = Gson().fromJson<AllLocalResources>(
            intent.getStringExtra("all_seriews_recourse_course"),
            AllLocalResources::class.java
        )

        allClassResource = Gson().fromJson<AllClassResource>(
            intent.getStringExtra("all_seriews_course"),
            AllClassResource::class.java
        )
        //图片显示
        findViewById<TextView>(R.id.tvLightDes).text = allClassResource!!.typename
        findViewById<TextView>(R.id.tvLightName).text = allClassResource!!.name
        // The centre picture is set only when both ids resolve through ResourceBuyIdUtils.
        val resourceBuyIllId = ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.illid);
        val resourceBuyAnmId = ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.anmid);
        if (resourceBuyIllId != null && resourceBuyAnmId != null) {
            var illName = ""
            // The file name is the last path segment cut at its first dot. Example:
            // "img/forest.png" gives "forest", and "a.b.png" gives "a". A segment with no dot is
            // used whole.
            val split = resourceBuyIllId.des.split("/")
            illName = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."));
            } else {
                split[split.size - 1]
            }
            var animalName = "";
            val animalSplit = resourceBuyAnmId.des.split("/")
            animalName = if (animalSplit[animalSplit.size - 1].contains(".")) {
                animalSplit[animalSplit.size - 1].substring(0, animalSplit[animalSplit.size - 1].indexOf("."));
            } else {
                animalSplit[animalSplit.size - 1]
            }

            // The derived name is passed to ResIdUtil.mipmap to find the drawable for the circular
            // image.
            findViewById<ImageView>(R.id.ivLightCenterImg)
                .loadCircleImageRes(ResIdUtil.mipmap(Utils.getApp().applicationContext, illName))
        }
        //是否收藏
        val myLike = MyLike.getMyLike(this)!!.getis_like(allClassResource!!.typeid)
        findViewById<CheckBox>(R.id.cbLightLike).isChecked = myLike.isNotEmpty()
        // The player must exist before initMusicData gives it a source and before the listeners
        // are attached.
        mMediaPlayerUtils = MediaPlayerUtils();
        initMusicData(allLocalResources!!)
        //MediaPlayFunctionListener实现状态监听，开启播放，开始，暂停，停止等
        mMediaPlayerUtils.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
            // On prepare, the rotation starts and looping is enabled, so the sound repeats until
            // it is paused or the countdown ends.
            override fun prepared() {
                Log.i(TAG, "准备完毕自动开始播放")
                animator.start()
                mMediaPlayerUtils.isLooping = true;
            }

            override fun start() {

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

        //MediaPlayInfoListener实现播放信息监听，播放进度，播放缓存进度等
        mMediaPlayerUtils.setMediaPlayInfoListener(object : MediaPlayInfoListener {
            override fun onSeekBarProgress(progress: Int) {
                Log.i(TAG, "progress：" + progress)
            }

            override fun onCompletion(mediaPlayer: MediaPlayer) {
                Log.i(TAG, "播放完成")
            }

            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                Log.e("tag","===what==="+what+"===extra="+extra)
                Log.e(TAG, "播放错误")
            }

            override fun onBufferingUpdate(mediaPlayer: MediaPlayer, i: Int) {
                Log.i(TAG, "网络缓冲进度监听" + i.toString())
            }

            override fun onSeekComplete(mediaPlayer: MediaPlayer) {
                Log.i(TAG, "调整了进度")
            }
        })
        //播放动画
        initAnimalPic()
        // The buttons are wired last, after the player, its source and the animator all exist.
        onClick()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


    @SuppressLint("CheckResult")
    private fun onClick() {
        // Opens the time picker. The chosen minutes come back through the "playerSoundTime" event.
        findViewById<ImageView>(R.id.ivLightTimeSetting).clickWithTrigger {
            normalPlayerSetTimePopView = NormalPlayerSetTimePopView(this)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(normalPlayerSetTimePopView)
                .show()
        }

        // isPaused is true while audio is paused or not yet started, so a tap here starts or
        // resumes playback. When it is false, a tap pauses.
        findViewById<RelativeLayout>(R.id.rlLightPlay).clickWithTrigger {
            if (isPaused) {
                // A player that has already run is resumed in place. Otherwise playback starts
                // fresh, which needs a network connection for a streamed sound (av "1") and also
                // restarts the countdown.
                if (mMediaPlayerUtils.isRunning) {
                    mMediaPlayerUtils.resume()
                    animator.resume()
                    findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
                    isPaused = false
                } else if (allLocalResources!!.av != "1" || NetworkUtils.isConnected()) {
                    playing()
                } else {
                    showErrorToast("请打开网络连接");
                }
            } else {
                mMediaPlayerUtils.pause()
                animator.pause()
                findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                isPaused = true
            }
        }

        // The share button passes an empty string, unlike the "toShare" event, which passes its
        // payload.
        findViewById<ImageView>(R.id.tvLightShare).clickWithTrigger {
            sharePop = SharePopBotView(this, "")
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        }

        findViewById<ImageView>(R.id.ivLightBack).clickWithTrigger {
            // Clears the timer before finishing, so no tick runs against a closing screen.
            compositeDisposable.clear()
            finish()
        }

        // Each toggle inserts or deletes a MyLikeBean built from the current resource, using
        // typeid.toLong() as its id and the tap time as the like time.
        findViewById<CheckBox>(R.id.cbLightLike).setOnCheckedChangeListener { buttonView, isChecked ->
            val currentTimeMillis = System.currentTimeMillis()//点赞时间
            if (isChecked) {
                MyLike.getMyLike(this)!!
                    .getinsert(
                        MyLikeBean(
                            allClassResource!!.typeid.toLong(),
                            allClassResource!!.typeid,
                            allClassResource!!.name,
                            allClassResource!!.typename,
                            allClassResource!!.time,
                            allClassResource!!.illid,
                            allClassResource!!.series,
                            allClassResource!!.type,
                            allClassResource!!.tag,
                            allClassResource!!.resmin,
                            currentTimeMillis
                        )
                    )
            } else {
                MyLike.getMyLike(this)!!
                    .getdelet(
                        MyLikeBean(
                            allClassResource!!.typeid.toLong(),
                            allClassResource!!.typeid,
                            allClassResource!!.name,
                            allClassResource!!.typename,
                            allClassResource!!.time,
                            allClassResource!!.illid,
                            allClassResource!!.series,
                            allClassResource!!.type,
                            allClassResource!!.tag,
                            allClassResource!!.resmin,
                            currentTimeMillis
                        )
                    )
            }
        }
    }

    /**
     * The countdown restarts from the current time label, and time from zero.
     */
    private fun playing() {
        compositeDisposable.clear()
        time = 0
        // The label is read once, when playback starts, and must parse as a whole number for
        // toLong below. Example: "1440", left after the 24-hour choice, gives 86400 seconds.
        val timeText = findViewById<TextView>(R.id.ivLightTimeSettingTime).text.toString()

        mDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .map { it.plus(1) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e("tag", "===mDisposable====" + it)
                // Unlike the event observer, the limit here comes from the captured label text, so
                // editing the label later does not move this countdown.
                if (time == timeText.toLong() * 60) {
                    timeIsFinish = false
                    compositeDisposable.clear()
                    mMediaPlayerUtils.pause()
                    animator.pause()
                    findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                    isPaused = true
                    finishBotPopView =
                        FinishBotPopView(this, allClassResource!!, 0)
                    XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .asCustom(finishBotPopView)
                        .show()
                } else {
                    time++
                }
            }, {
            }, {
            }, {
                compositeDisposable.add(it)
            })

        // The timer starts before the player, and isPaused becomes false so the next tap takes the
        // pause branch.
        findViewById<ImageView>(R.id.ivLightPlay).setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
        mMediaPlayerUtils.start()
        isPaused = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here. The timer is also cleared so no tick touches the released
        // player or the finished views; the rotation and the notification end with the screen.
        mMediaPlayerUtils.destory()
        compositeDisposable.clear()
        animator.cancel()
        NotificationManagerCompat.from(this).cancel(13)
    }


    //UI LAYOUT SETTING//----------------------------------
    private fun initAnimalPic() {
        // Rotates one full turn every 10000 ms at constant speed (linear interpolator), restarting
        // from 0 forever. pause() and resume() keep the current angle.
        animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivLightCenterImg), "rotation", 0f, 360f)
        animator.duration = 10000
        animator.interpolator = LinearInterpolator()
        (animator as ObjectAnimator).repeatCount = ValueAnimator.INFINITE
        (animator as ObjectAnimator).repeatMode = ValueAnimator.RESTART
    }

    //----------------------------------UI LAYOUT SETTING//
    //PLAYER SETTING//-------------------------------------------
    /**
     * 初始化播放音乐数据
     */
    private fun initMusicData(allLocalResources: AllLocalResources) {
        // When av is not "1", des names a bundled raw resource. Example: "music/rain.mp3" becomes
        // "rain" by the same last-segment rule used for the picture. Otherwise des is appended to
        // a fixed base URL and streamed.
        if (allLocalResources.av != "1") {
            val split = allLocalResources.des.split("/")
            val natureMusic = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."));
            } else {
                split[split.size - 1]
            }
            Log.e("tag", "=natureMusic==split===" + natureMusic)
            mMediaPlayerUtils.setRawPlay(
                this,
                ResIdUtil.raw(Utils.getApp().applicationContext, natureMusic)
            )
        } else {
            Log.e("tag", "===setNetPath===" + "https://media.example/musicRes/" + allLocalResources.des)
            mMediaPlayerUtils.setNetPath("https://media.example/musicRes/" + allLocalResources.des)
        }
    }

    //----------------------------------------PLAYER SETTING//

    //BACK PAGE NOTIFICATION------------------------------
    private val channelName = "安安安安卓"//通道名称
    /**
     * This id is shared by the channel created below and by setChannelId in showNotification,
     * which ties each notification to that channel.
     */
    private val channelId = "channelId"//通道ID
    // 必须安卓8.0才行，不创建通道的话，是无法显示通知的
    // 测试创建一个渠道
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //无需判断渠道是否存在，具体查API
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = ("测试创建渠道")
            val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            return notificationChannel
        } else {
            return null;
        }
    }

    //推送通知栏信息
    fun showNotification(context: Context, showTitle: String, showContent: String) {

        // The builder is given channelName as its channel, but setChannelId below replaces it with
        // channelId, so the notification goes to the channel created above.
        val notification: Notification =
            NotificationCompat.Builder(context, channelName).setSmallIcon(R.mipmap.ic_lanch_round)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_lanch_round)) //设置下拉大图标
                .setContentTitle(showTitle)
                .setContentText(showContent)
                .setChannelId(channelId).setPriority(NotificationCompat.PRIORITY_DEFAULT).build()
        val manager = NotificationManagerCompat.from(context)
        // The fixed id 13 makes each onPause replace the same notification, and it lets onDestroy
        // cancel it.
        manager.notify(13, notification)
    }

    /**
     * Every pause registers the channel again and posts the sound's name and resmin as the
     * notification text. The extras parsed in onCreate must be present for the !! uses here.
     */
    override fun onPause() {
        super.onPause()
        createNotificationChannel(this)
        showNotification(this, allClassResource!!.name, allClassResource!!.resmin)
    }

    //-----------------------------BACK PAGE NOTIFICATION

}
