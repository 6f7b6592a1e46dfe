/*
 * Runs a timed guided-breathing session. It reads the session settings from the launching intent
 * and loops a breathing audio track. Once that audio reports it is prepared, it starts a looping
 * Lottie animation and an Rx interval ticker that changes the phase label and vibrates at each
 * phase change. Type 1 uses alternating 4-second halves, and any other type uses a 15-second
 * hold-and-exhale cycle. The tickers live in compositeDisposable and stop when it is cleared,
 * while hasCancle marks a finished or abandoned session. Each exit button adds the whole minutes
 * since onCreate to the stored breathTime total, or posts oneFullMinute when less than a minute
 * has passed.
 */
package com.solnevik.niceday.module_main.ui.activity.breath

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.PowerManager
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.BreathTrainType
import com.solnevik.niceday.lib_base.data.bean.QuotationResource
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.play.MediaPlayFunctionListener
import com.solnevik.niceday.lib_base.play.MediaPlayInfoListener
import com.solnevik.niceday.lib_base.play.MediaPlayerUtils
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_main.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class StartBreathActivity: BaseActivity() {

    /**
     * Initialized only when the breath_type extra is present, which is why onResume, onDestroy and
     * the stop button check isInitialized first.
     */
    lateinit var mMediaPlayerUtils: MediaPlayerUtils
    /**
     * mPlayer and mPlayerNext form the chain built by createNextMediaPlayer; stopVoice stops and
     * releases whichever of them is non-null.
     */
    var mPlayer: MediaPlayer? = null
    var mPlayerNext: MediaPlayer? = null
    var breathTrainType: BreathTrainType? = null
    private var TAG = StartBreathActivity::class.java.canonicalName
    /**
     * Set to true once the session ends or is abandoned; both tickers and the player chain stop
     * acting on their ticks once it is set.
     */
    var hasCancle = false
    /**
     * Holds the most recent ticker subscription so stop() can dispose it; the same subscription is
     * also held in compositeDisposable.
     */
    var mDisposable: Disposable? = null
    /**
     * Base time for the minutes credited by the exit buttons, so the count includes time spent
     * before the audio was prepared and after the session finished.
     */
    var startCurrentTimeMillis: Long = 0
    var finishCurrentTimeMillis: Long = 0
    var mIsFirstInitFlag: Boolean = true
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    var myVibrator: Vibrator? = null
    var sharePop: BasePopupView? = null
    /**
     * Receives every ticker through its onSubscribe callback, so clear() here is what halts the
     * breathing rhythm.
     */
    var compositeDisposable = CompositeDisposable()

    override fun layoutRes(): Int {
       return R.layout.main_start_breath_activity
    }
    /**
     * The wake lock is created in onCreate and held only between onResume and onPause, keeping the
     * screen on while the session is visible.
     */
    var mWakeLock: PowerManager.WakeLock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startCurrentTimeMillis = System.currentTimeMillis()
        Log.e("tag", "==startCurrentTimeMillis==$startCurrentTimeMillis")
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock")

        // Bound to this activity's lifecycle; each "toShare" event carries the string handed to a
        // new share popup.
        LiveEventBus.get("toShare", String::class.java).observe(this, Observer {
            sharePop = SharePopBotView(this, it)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        })

        myVibrator = (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)
        // Without this extra, no player, animation or ticker is created, and only the buttons and
        // the quotation are set up.
        if (intent.getStringExtra("breath_type") != null){
           val dataStr = intent.getStringExtra("breath_type")

            // type chooses the rhythm and audio, and time is the session length in minutes that
            // the tickers use to decide when to finish.
            breathTrainType =  Gson().fromJson(dataStr, BreathTrainType::class.java)

            mMediaPlayerUtils = MediaPlayerUtils()
            when (breathTrainType!!.type) {
                1 -> {
                    //呼吸自然
                    mMediaPlayerUtils.setRawPlay(this, R.raw.huxi)
                    mMediaPlayerUtils.start()
                }

                else -> {
                    //呼吸方法
                    mMediaPlayerUtils.setRawPlay(this, R.raw.hxfhuxi)
                    mMediaPlayerUtils.start()
                }
            }
            // The animation and ticker start here, on preparation, rather than in onCreate, so the
            // on-screen rhythm begins with the audio.
            mMediaPlayerUtils.setMediaPlayFunctionListener(object : MediaPlayFunctionListener {
                override fun prepared() {
                    Log.i(TAG, "准备完毕自动开始播放")
                    mMediaPlayerUtils.setLooping(true)
                    when (breathTrainType!!.type) {
                        1 -> {
                            initLotti(breathTrainType!!.type, breathTrainType!!.time)
                            isCommBreath(breathTrainType!!.time)
                        }
                        else -> {
                            initLotti(breathTrainType!!.type, breathTrainType!!.time)
                            isMethodBreath(breathTrainType!!.time)
                        }
                    }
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

            mMediaPlayerUtils.setMediaPlayInfoListener(object : MediaPlayInfoListener {
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                    Log.e("tag", "===what===$what===extra=$extra")
                    Log.e(TAG, "播放错误")
                }

                override fun onCompletion(mediaPlayer: MediaPlayer?) {
                    Log.i(TAG, "播放完成")
                }

                override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, i: Int) {
                    Log.i(TAG, "网络缓冲进度监听" + i.toString())
                }

                override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
                    Log.i(TAG, "调整了进度")
                }


                override fun onSeekBarProgress(progress: Int) {
                    Log.i(TAG, "progress：$progress")
                }

            })
        }
        // Both helpers run whether or not the extra was present.
        initClick()
        getStringFromJson()
    }

    override fun onResume() {
        super.onResume()
        mWakeLock?.acquire()
        // Skipped when there was no breath_type extra, since the lateinit player would otherwise
        // throw.
        if (::mMediaPlayerUtils.isInitialized) mMediaPlayerUtils.resume()
    }

    override fun onPause() {
        super.onPause()
        mWakeLock?.release()
    }
    /**
     * Queues a fresh copy of the same track behind mPlayer; on completion it releases the finished
     * player, promotes the next one and recurses, and the chain stops growing once hasCancle is
     * set.
     */
    private fun createNextMediaPlayer() {
        if (!hasCancle) {
            mPlayerNext = when (breathTrainType!!.type) {
                1 -> {
                    MediaPlayer.create(this, R.raw.huxi)
                }
                else -> {
                    MediaPlayer.create(this, R.raw.hxfhuxi)
                }
            }

            mPlayer!!.setNextMediaPlayer(mPlayerNext)
            mPlayer!!.setOnCompletionListener { mp ->
                mp.release()
                mPlayer = mPlayerNext
                createNextMediaPlayer()
            }
        }
    }
    /**
     * Each player is nulled after release, so a repeated call does nothing.
     */
    fun stopVoice() {
        mPlayer?.let {
            it.stop()
            it.release()
            mPlayer = null
        }

        mPlayerNext?.let {
            it.stop()
            it.release()
            mPlayerNext = null
        }
    }

    /**
     * Disposes only the latest ticker and does nothing if it is already disposed; the composite
     * container is left as it is.
     */
    fun stop() {
        if (mDisposable != null) {
            if (!mDisposable!!.isDisposed) {
                Log.e("tag", "===mDisposable===取消订阅")
                mDisposable!!.dispose()
            }
        }
    }

    /**
     * Ticks every 100 ms, so 150 ticks form one 15-second cycle. counts starts at 1, so the first
     * tick is tick 1.
     */
    private fun isMethodBreath(time: Int) {
        var counts = 1
        mDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
            .map { it + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e("tag", "====onNext====" + it + "===time * 60 * 100==" + (time * 60 * 100))
                // Finish tick = minutes*60/15*150. For example, time=2 gives 120/15=8 cycles,
                // which is 1200 ticks or about 120 s. time*60 is always divisible by 15, so
                // integer division drops nothing.
                if (time * 60 / 15 * 150 == counts) {
                    hasCancle = true
                    compositeDisposable.clear()
                    val llBotFinish = findViewById<LinearLayout>(R.id.llBotFinish)
                    llBotFinish.visibility = View.VISIBLE
                    if (findViewById<LottieAnimationView>(R.id.lottieView).isAnimating) {
                        findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
                    }
                    mMediaPlayerUtils.destory()
                    val textView = findViewById<TextView>(R.id.tvHasFinish)
                    textView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStartBreathState).text =
                        "${breathTrainType!!.time}分钟"
                } else {
                    if (!hasCancle) {
                        // Phase boundaries recur every 150 ticks. The hold label appears at tick
                        // 34, the exhale label at 87 and the inhale label at 150. That gives a
                        // hold of 53 ticks (5.3 s), an exhale of 63 (6.3 s) and an inhale of 34
                        // (3.4 s).
                        if (counts == 34 ||(counts - 34) % 150 == 0) {
                            toVibrator(1)
                            findViewById<TextView>(R.id.tvStartBreathState).text = "屏气"
                        }
                        if (counts == 87||(counts - 87) % 150 == 0) {
                            toVibrator(1)
                            findViewById<TextView>(R.id.tvStartBreathState).text = "吐气"
                        }
                        if (counts == 150||(counts - 150) % 150 == 0) {
                            toVibrator(1)
                            findViewById<TextView>(R.id.tvStartBreathState).text = "吸气"
                        }
                    }
                    // counts advances only on non-final ticks; the final tick clears the
                    // composite, so no further ticks arrive.
                    counts++
                }
            }, {
            }, {

            }, {
                // Registering the Disposable here lets compositeDisposable.clear() elsewhere
                // cancel this ticker.
                compositeDisposable.add(it)
            })
    }
    /**
     * Vibration length is time*150 ms; every caller passes 1, giving 150 ms.
     */
    fun toVibrator(time: Int) {
        myVibrator!!.vibrate((time * 150).toLong())
    }



    /**
     * Shows one random quotation from the share_temp.json asset. A null file result leaves
     * tvQuotations unchanged, and the parsed array is expected to hold at least one entry for
     * index 0.
     */
    private fun getStringFromJson() {
        val jsonFileString = AssetsJsonUtils().getJson("share_temp.json", Utils.getApp())
        if (jsonFileString != null) {
            val jsonString = JsonParser.parseString(jsonFileString).asJsonArray
            val gson = Gson()
            val tempData: List<QuotationResource> =
                gson.fromJson(jsonString, Array<QuotationResource>::class.java).asList()
                    .toMutableList().shuffled().take(1).toMutableList()
            findViewById<TextView>(R.id.tvQuotations).text = tempData[0].res
        }
    }

    /**
     * Ticks every 4 s, starting immediately. Even ticks show the inhale label and odd ticks show
     * the exhale label, so each full breath takes 8 s.
     */
    private fun isCommBreath(breathCount: Int) {
        var counts = 0
        Log.e("tag", "====isCommBreath====" + Math.round(breathCount * 60.0 / 8).toInt())
        //呼吸自然
        mDisposable = Observable.interval(0, 4000, TimeUnit.MILLISECONDS)
            .map { it + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!hasCancle) {
                    if (counts % 2 == 1) {
                        toVibrator(1)
                        findViewById<TextView>(R.id.tvStartBreathState).text = "呼气"
                    } else {
                        toVibrator(1)
                        findViewById<TextView>(R.id.tvStartBreathState).text = "吸气"
                    }
                } else {
                    compositeDisposable.clear()
                    mMediaPlayerUtils.destory()
                }
                // Finish tick = round(minutes*60/8)*2. For example, 1 minute gives round(7.5)=8
                // breaths, which is 16 ticks, so finishing lands at 64 s. 3 minutes gives
                // round(22.5)=23 breaths, 46 ticks and 184 s. On that tick the inhale label just
                // set is overwritten by the minutes text.
                if (Math.round(breathCount * 60.0 / 8).toInt() * 2 == counts) {
                    compositeDisposable.clear()
                    val llBotFinish = findViewById<LinearLayout>(R.id.llBotFinish)
                    llBotFinish.visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
                    val textView = findViewById<TextView>(R.id.tvHasFinish)
                    textView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStartBreathState).text =
                        "${breathTrainType!!.time}分钟"
                    mMediaPlayerUtils.destory()
                    hasCancle = true
                }
                Log.e("tag", "===0, 4000===$counts")
                counts++
            }, {
            }, {

            }, {
                compositeDisposable.add(it)
            })
    }

    /**
     * Final cleanup for every exit path, including the two buttons that do not destroy the player
     * themselves.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::mMediaPlayerUtils.isInitialized) mMediaPlayerUtils.destory()
        compositeDisposable.clear()
    }

    /**
     * Type 1 plays the bluehxdx.json asset and any other type plays yellohxdx.json, both looping
     * until cancelled. breathCount is not read.
     */
    @SuppressLint("SetTextI18n")
    private fun initLotti(type: Int, breathCount: Int) {
        when (type) {
            1 -> {
                findViewById<LottieAnimationView>(R.id.lottieView).setAnimation("bluehxdx.json")
                findViewById<LottieAnimationView>(R.id.lottieView).loop(true)
                findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
            }
            else -> {
                findViewById<LottieAnimationView>(R.id.lottieView).setAnimation("yellohxdx.json")
                findViewById<LottieAnimationView>(R.id.lottieView).loop(true)
                findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
            }
        }
    }

    /**
     * All three buttons credit time the same way: elapsed milliseconds since onCreate are
     * integer-divided into whole minutes.
     */
    private fun initClick() {
        findViewById<ImageView>(R.id.ivBreathTrainStartBack).clickWithTrigger {
            finishCurrentTimeMillis = System.currentTimeMillis()
            Log.e("tag", "ivBreathTrainStartBack====" + ((finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60))
            // For example, 59 s gives 0 minutes, so oneFullMinute is posted and nothing is stored;
            // 150 s gives 2, which is added to breathTime.
            if ((finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60 < 1) {
                LiveEventBus.get<Boolean>("oneFullMinute").post(true)
            } else {
                SpHelper.encode(
                    ("breathTime"),
                    SpHelper.decodeLong(("breathTime")) + (finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60
                )
            }
            hasCancle = true
            compositeDisposable.clear()
            val llBotFinish = findViewById<LinearLayout>(R.id.llBotFinish)
            llBotFinish.visibility = View.VISIBLE
            //判断是否在播放
            if (findViewById<LottieAnimationView>(R.id.lottieView).isAnimating) {
                findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
            }
            // stopVoice only releases the mPlayer chain; the MediaPlayerUtils player is destroyed
            // later in onDestroy.
            stopVoice()
            finish()
        }
        findViewById<TextView>(R.id.tvFinishBreathTrain).clickWithTrigger {
            finishCurrentTimeMillis = System.currentTimeMillis()
            Log.e("tag", "==finishCurrentTimeMillis==$finishCurrentTimeMillis")
            Log.e("tag", "==tvFinishBreathTrain==" + (finishCurrentTimeMillis - startCurrentTimeMillis))
            Log.e("tag", "==tvFinishBreathTrain==" + (finishCurrentTimeMillis - startCurrentTimeMillis) / 1000)
            Log.e("tag", "tvFinishBreathTrain====" + (finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60)
            // Minutes are counted from onCreate to this press, so any time spent on the finish
            // panel is included.
            if ((finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60 < 1) {
                LiveEventBus.get<Boolean>("oneFullMinute").post(true)
            } else {
                SpHelper.encode(
                    ("breathTime"),
                    SpHelper.decodeLong(("breathTime")) + (finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60
                )
            }
            // Stopping the ticker and audio is left to onDestroy.
            finish()
        }
        findViewById<LinearLayout>(R.id.llStopBreath).clickWithTrigger {
            if (findViewById<LottieAnimationView>(R.id.lottieView).isAnimating) {
                findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
            }
            compositeDisposable.clear()
            if (::mMediaPlayerUtils.isInitialized) mMediaPlayerUtils.destory()
            // finish() only schedules the activity's teardown, so the flag and time accounting
            // below still run in this click.
            finish()
            hasCancle = true
            finishCurrentTimeMillis = System.currentTimeMillis()
            Log.e("tag", "ivBreathTrainStartBack====" + ((finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60))
            if ((finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60 < 1) {
                LiveEventBus.get<Boolean>("oneFullMinute").post(true)
            } else {
                SpHelper.encode(
                    ("breathTime"),
                    SpHelper.decodeLong(("breathTime")) + (finishCurrentTimeMillis - startCurrentTimeMillis) / 1000 / 60
                )
            }
        }
    }
}
