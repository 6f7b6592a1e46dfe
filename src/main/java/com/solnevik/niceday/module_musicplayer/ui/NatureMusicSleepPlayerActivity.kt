/*
 * Plays one nature sound on a loop from a bundled raw file or a network stream, and lets the user
 * pause it, like it, share it and set a sleep timer. onCreate parses two JSON intent extras into
 * the resource objects that every later step reads, loads the sound, wires the player listeners
 * and event-bus observers, then registers the click handlers. The sleep timer is an Rx interval
 * held in compositeDisposable that counts seconds in time; when it reaches the chosen minutes it
 * pauses playback and blocks the onResume auto-resume. A notification with id 13 is posted on each
 * onPause and cancelled in onDestroy.
 */
package com.solnevik.niceday.module_musicplayer.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.play.MediaPlayFunctionListener
import com.solnevik.niceday.lib_base.play.MediaPlayInfoListener
import com.solnevik.niceday.lib_base.play.MediaPlayerUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.view.FinishBotPopView
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_musicplayer.R
import com.solnevik.niceday.module_musicplayer.widget.SleepPlayerSetTimePopView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NatureMusicSleepPlayerActivity : BaseActivity() {
    /**
     * Kept as fields so the event-bus observers can dismiss the popups that the click handlers
     * opened.
     */
    var sharePop: BasePopupView? = null
    var sleepPlayerSetTimePopView: BasePopupView? = null

    /**
     * Also receives each countdown subscription, but the countdown is stopped through
     * compositeDisposable.clear().
     */
    var mDisposable: Disposable? = null

    private var TAG: String? = NatureMusicSleepPlayerActivity::class.java.canonicalName

    override fun layoutRes(): Int = R.layout.musicplayer_nature_music_sleep_player_activity

    private val channelName = "安安安安卓"
    private val channelId = "channelId"

    /**
     * Assigned in onCreate before either listener is set or any sound is loaded, so every later
     * access finds it initialised.
     */
    lateinit var mMediaPlayerUtils: MediaPlayerUtils
    /**
     * True means the player is not sounding, so the next tap starts or resumes it.
     */
    var isPaused = true
    private var allLocalResources: AllLocalResources? = null
    var allClassResource: AllClassResource? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A toShare event opens the share popup with the posted tag, the same way the share button
        // does with an empty tag.
        LiveEventBus.get("toShare", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(tag: String) {
                sharePop = SharePopBotView(this@NatureMusicSleepPlayerActivity, tag)
                XPopup.Builder(this@NatureMusicSleepPlayerActivity).autoOpenSoftInput(true).asCustom(sharePop).show()
            }
        })

        // Zero means no countdown is started. Any other value is taken as minutes.
        LiveEventBus.get("playerSoundTime", Int::class.java).observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                if (integer != 0) {
                    // The time popup must have been opened by the settings button before a
                    // non-zero value arrives, or this !! throws.
                    sleepPlayerSetTimePopView!!.dismiss()
                    showSuccessToast("设置成功！")
                    // A countdown already running is cancelled, and the new one counts from zero.
                    compositeDisposable.clear()
                    time = 0
                    // The first tick fires at 0 ms, then one every second, and the handler runs on
                    // the main thread so it can touch views.
                    mDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS).map({ increaseNum -> increaseNum.plus(1) }) //记录从0开始接收到的事件的个数
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // the chosen minutes have elapsed: stop playback and show the finish popup
                            if (time == integer!!.toLong() * 60) {
                                // Clearing this flag stops onResume from restarting the sound the
                                // countdown just paused.
                                timeIsFinish = false
                                compositeDisposable.clear()
                                mMediaPlayerUtils.pause()
                                findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                                isPaused = true
                                finishBotPopView = FinishBotPopView(this@NatureMusicSleepPlayerActivity, allClassResource!!,0)
                                XPopup.Builder(this@NatureMusicSleepPlayerActivity).autoOpenSoftInput(true).asCustom(finishBotPopView).show()

                            } else {
                                // Example: with 5 minutes the target is 300, and the tick at 300 s
                                // is the first to find time equal to it. Each earlier tick only
                                // adds one.
                                time++
                            }

                        }, {
                        }, {
                        }, {
                            // Adding the subscription to compositeDisposable lets the clear()
                            // calls stop this timer when it fires, on a new pick or at destroy.
                            compositeDisposable.add(it)
                        })
                }
            }

        })
        // Requires sharePop to be set by a prior toShare event or share tap, otherwise the !!
        // throws.
        LiveEventBus.get("hideShare", Boolean::class.java).observe(this, object : Observer<Boolean> {
            override fun onChanged(tag: Boolean) {
                sharePop!!.dismiss()
            }

        })
        // Both extras hold JSON. A missing extra makes Gson return null, and the !! uses below
        // then throw.
        val allSeriewsRecourseCourse = intent.getStringExtra("all_seriews_recourse_course")
        val allSeriewsCourse = intent.getStringExtra("all_seriews_course")
        allLocalResources = Gson().fromJson(allSeriewsRecourseCourse, AllLocalResources::class.java)
        allClassResource = Gson().fromJson(allSeriewsCourse, AllClassResource::class.java)
        val tvSleepStorePlayDes: TextView = findViewById(R.id.tvSleepStorePlayDes)
        val mSleepStorePlayName: TextView = findViewById(R.id.SleepStorePlayName)
        val clBgNaturePlayer: ConstraintLayout = findViewById(R.id.clBgNaturePlayer)
        tvSleepStorePlayDes.text = allClassResource!!.typename
        mSleepStorePlayName.text = allClassResource!!.name

        // The background comes from the purchase record's des path. Without a record, the layout's
        // default background stays.
        val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.illid)
        if (resourceBuyId != null) {
            val split = resourceBuyId.des.split("/")
            // Takes the last path segment and cuts it at the first dot. For example
            // "img/forest.v2.jpg" becomes "forest", which is passed to ResIdUtil.mipmap.
            val substring = if (split.last().contains(".")) split.last().substring(0, split.last().indexOf(".")) else split.last()
            clBgNaturePlayer.setBackgroundResource(ResIdUtil.mipmap(Utils.getApp().applicationContext, substring))

        }
        val myLike = MyLike.getMyLike(this)!!
        val allLike = myLike.getis_like(allClassResource!!.typeid)
        val cbNaturemusicPlayLike: CheckBox = findViewById(R.id.cbNaturemusicPlayLike)
        // The box is checked when getis_like returns a non-empty result for this typeid. onResume
        // repeats this.
        cbNaturemusicPlayLike.isChecked = allLike.isNotEmpty()
        mMediaPlayerUtils = MediaPlayerUtils()

        // Only loads the source. Playback waits for a tap on the play area.
        initMusicData(allLocalResources!!)

        mMediaPlayerUtils!!.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
            override fun prepared() {
                Log.i(TAG, "准备完毕自动开始播放")
                // Looping is switched on once the source is prepared, so the sound repeats until
                // paused.
                mMediaPlayerUtils!!.setLooping(true)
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


        mMediaPlayerUtils!!.setMediaPlayInfoListener(object : MediaPlayInfoListener {
            override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
                Log.i(TAG, "网络缓冲进度监听" + percent.toString())
            }

            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                Log.e("tag", "===what===" + what + "===extra=" + extra)
                Log.e(TAG, "播放错误")
            }

            override fun onSeekBarProgress(progress: Int) {
                Log.i(TAG, "progress：" + progress)
            }

            override fun onSeekComplete(mp: MediaPlayer?) {
                Log.i(TAG, "调整了进度")
            }

            override fun onCompletion(mp: MediaPlayer?) {
                Log.i(TAG, "播放完成")
                // Resets the finished player and loads the same source again through
                // initMusicData.
                mp!!.reset()
                initMusicData(allLocalResources!!)
            }
        })

        onClick()

    }

    /**
     * An av of "1" streams from a remote path built from des. Any other value plays a bundled raw
     * resource whose name is des's base name, cut the same way as the background name.
     */
    private fun initMusicData(allLocalResources: AllLocalResources) {
        if (allLocalResources.av != "1") {
            val split = this.allLocalResources!!.des.split("/")
            val substring = if (split.last().contains(".")) split.last().substring(0, split.last().indexOf(".")) else split.last()
            Log.e("tag", "=natureMusic==split===" + substring)
            mMediaPlayerUtils!!.setRawPlay(this, ResIdUtil.raw(Utils.getApp().applicationContext, substring))
        } else {
            Log.e("tag", "===setNetPath===https://cdn.sleepsounds.example/musicRes/" + this.allLocalResources!!.des)
            mMediaPlayerUtils!!.setNetPath("https://cdn.sleepsounds.example/musicRes/" + this.allLocalResources!!.des)
        }
    }


    private fun onClick() {

        findViewById<RelativeLayout>(R.id.rlPlayStatus).clickWithTrigger {
            // A tap resumes a player that has already run, otherwise it starts a fresh one; the
            // network check applies only to a streamed sound (av "1"), not to a bundled raw file.
            if (isPaused) {
                // isRunning separates a paused player, which is resumed, from one never started,
                // which goes through playing().
                if (mMediaPlayerUtils!!.isRunning) {
                    mMediaPlayerUtils!!.resume()
                    findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)
                    isPaused = false
                } else {
                    if (allLocalResources!!.av != "1" || NetworkUtils.isConnected()) {
                        playing()
                    } else {
                        showErrorToast("请打开网络连接")
                    }

                }
            } else {
                // Pauses and resets the icon and flag, the same three steps the countdown's end
                // performs.
                mMediaPlayerUtils!!.pause()
                findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_play)
                isPaused = true
            }


        }

        // Fires on user taps and also when onResume's isChecked assignment changes the box. Either
        // way the record keyed by typeid is inserted or deleted to match.
        findViewById<CheckBox>(R.id.cbNaturemusicPlayLike).setOnCheckedChangeListener { buttonView, isChecked ->
            val times = System.currentTimeMillis()
            val myLike = MyLike.getMyLike(this@NatureMusicSleepPlayerActivity)!!
            val myLikeBean = MyLikeBean(allClassResource!!.typeid.toLong(), allClassResource!!.typeid, allClassResource!!.name, allClassResource!!.typename, allClassResource!!.time, allClassResource!!.illid, allClassResource!!.series, allClassResource!!.type, allClassResource!!.tag, allClassResource!!.resmin, times)
            if (isChecked) {
                myLike.getinsert(myLikeBean)
            } else {
                myLike.getdelet(myLikeBean)
            }

        }

        findViewById<ImageView>(R.id.tvSleepStorePlayShare).clickWithTrigger {
            sharePop = SharePopBotView(this@NatureMusicSleepPlayerActivity, "")
            XPopup.Builder(this@NatureMusicSleepPlayerActivity).autoOpenSoftInput(true).asCustom(sharePop).show()
        }
        // Closing triggers onDestroy, which releases the player, stops the countdown and removes
        // the notification.
        findViewById<ImageView>(R.id.ivSleepStorePlayBack).clickWithTrigger {
            finish()
        }

        findViewById<ImageView>(R.id.ivSleepStorePlaySetting).clickWithTrigger {
            // Its chosen minutes come back through the playerSoundTime event handled in onCreate.
            sleepPlayerSetTimePopView = SleepPlayerSetTimePopView(this@NatureMusicSleepPlayerActivity)
            XPopup.Builder(this@NatureMusicSleepPlayerActivity).autoOpenSoftInput(true).asCustom(sleepPlayerSetTimePopView).show()

        }

    }

    /**
     * Seconds elapsed in the current countdown, reset to 0 whenever a new one starts.
     */
    var time = 0L

    /**
     * Holds the countdown subscription, added in its onSubscribe callback.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Starts true and becomes false only when a countdown reaches its end.
     */
    var timeIsFinish = true
    var finishBotPopView: BasePopupView? = null

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player's resources when the screen is destroyed, with the countdown and the
        // notification.
        mMediaPlayerUtils!!.destory()
        compositeDisposable.clear()
        // Id 13 must match the id used in showNotification so that this removes the notification
        // posted on pause.
        NotificationManagerCompat.from(this).cancel(13)
    }
    override fun onResume() {
        super.onResume()
        // Only a player the user left playing (isPaused false) is resumed.
        if (timeIsFinish && !isPaused) {
            // On the first onResume isPaused is still true, so nothing starts before a tap.
            mMediaPlayerUtils.resume()
        }
        val myLike = MyLike.getMyLike(this)!!
        val allLike = myLike.getis_like(allClassResource!!.typeid)
        val cbNaturemusicPlayLike: CheckBox = findViewById(R.id.cbNaturemusicPlayLike)
        cbNaturemusicPlayLike.isChecked = allLike.isNotEmpty()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the channel is registered again and notification 13 is reposted
        // with the current name and resmin.
        createNotificationChannel(this@NatureMusicSleepPlayerActivity)
        showNotification(this@NatureMusicSleepPlayerActivity, allClassResource!!.name, allClassResource!!.resmin)
    }

    private fun playing() {
        // Shows the stop icon while playing. The play icon is restored wherever playback is
        // paused.
        findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_sleep_muse_player_play_stop)

        mMediaPlayerUtils!!.start()
        isPaused = false
    }

    /**
     * Returns null below API 26, where notification channels don't exist.
     */
    fun createNotificationChannel(context: Context): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, channelName, importance)
            mChannel.description = "测试创建渠道"
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
            return mChannel
        }
        // Older devices need no channel, so the caller only needs the registration side effect.
        return null
    }

    fun showNotification(context: Context, showTitle: String, showContent: String) {
        // The same launcher mipmap serves as both the small status-bar icon and the large icon.
        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_lanch_round)
        val notification = NotificationCompat.Builder(context, channelName)
            .setSmallIcon(R.mipmap.ic_lanch_round)//设置状态栏图标
            .setLargeIcon(largeIcon)   //下拉通知栏中的图标
            .setContentTitle(showTitle)//设置标题
            .setContentText(showContent)//设置内容
            .setChannelId(channelId)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        // Posting again with id 13 replaces any earlier notification from this screen instead of
        // adding one.
        NotificationManagerCompat.from(context).notify(13, notification)
    }

}
