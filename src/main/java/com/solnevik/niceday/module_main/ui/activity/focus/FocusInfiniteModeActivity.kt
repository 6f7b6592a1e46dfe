/*
 * An open-ended focus timer screen: the start button swaps the start views for the finish views
 * and starts a one-second RxJava ticker that counts seconds into time and shows them as mm:ss.
 * Finishing stops the ticker and any sound, then either discards a session under 300 seconds with
 * a toast or adds its whole minutes to the stored "focusTime" and shows a finish popup. Background
 * sound runs through one MediaPlayer field, created on demand when a sound popup opens and handed
 * to that popup. LiveEventBus events then load a raw resource or a remote stream into that player,
 * and other events open or close popups.
 */
package com.solnevik.niceday.module_main.ui.activity.focus

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.Utils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.view.FinishBreathBotPopView
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.utils.MyToastUtils
import com.solnevik.niceday.module_main.widget.FocusModeBotMusicPopView
import com.solnevik.niceday.module_main.widget.FocusModeBotPopView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class FocusInfiniteModeActivity : BaseActivity(){

    var finishBreathBotPopView: BasePopupView? = null
    var focusModeBotMusicPopView: BasePopupView? = null
    var focusModeBotPopView: BasePopupView? = null
    /**
     * Held so the "hideShare" event can dismiss the popup that "toShare" opened.
     */
    var sharePop: BasePopupView? = null
    /**
     * The one player shared with the music popup; it is null when no sound is active, and every
     * stop path releases it and sets it back to null.
     */
    var mPlayer: MediaPlayer? = null
    /**
     * Seconds counted by the ticker since the last start; finish reads it and resets it to 0.
     */
    var time: Long = 0
    var mDisposable: Disposable? = null
    /**
     * The ticker's subscription is added here through its onSubscribe callback, so clearing this
     * container in finish and onDestroy is what stops the timer.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Passed unchanged to FocusModeBotPopView when the mode popup opens.
     */
    var focusType = 2

    override fun layoutRes() = R.layout.main_focus_infinite_mode_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onClick()

        // The observer is bound to this activity's lifecycle. An av other than "1" selects a
        // bundled raw resource; "1" selects a remote stream built from des.
        LiveEventBus.get<AllLocalResources?>("focusModeMusic", AllLocalResources::class.java).observe(this) {
            if (it != null) {
                if(it.av!="1"){
                    // Local track: resolve the raw resource from the file name without extension
                    val split: List<String> = it.des.split("/")
                    // Only the text before the first dot of the last path segment is kept, so
                    // "sound/rain.mp3" gives "rain"; a name with no dot is used whole.
                    val substring = if(split.last().contains(".")){
                        split.last().substring(0, split.last().indexOf("."))
                    }else {
                        split.last()
                    }
                    Log.e("tag","=natureMusic==split===$substring")
                    // The old player is released, as MediaPlayer.create builds a new one; it
                    // returns an already prepared player, so start can follow at once.
                    mPlayer!!.release()
                    mPlayer = MediaPlayer.create(this, ResIdUtil.raw(Utils.getApp().applicationContext, substring))
                    mPlayer!!.start()
                    mPlayer!!.isLooping = true
                    return@observe
                }
                // reset returns the player to the idle state so setDataSource can be called again
                // on a player that already played. prepareAsync avoids blocking the main thread,
                // and the listener starts looping playback once it is ready. An IOException is
                // only printed and no sound starts.
                try {
                    mPlayer!!.reset()
                    mPlayer!!.setDataSource("https://media.example/musicRes/" + it.des)
                    mPlayer!!.setOnPreparedListener { mp: MediaPlayer ->
                        mp.start()
                        mp.isLooping = true
                    }
                    mPlayer!!.prepareAsync()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Any value of this event dismisses the music popup.
        LiveEventBus.get<Boolean>("isClosedFocus", Boolean::class.java).observe(this){
            focusModeBotMusicPopView!!.dismiss()
        }

        // Each event builds a new share popup from the received string and keeps it in sharePop.
        LiveEventBus.get<String>("toShare",String::class.java).observe(this){
            sharePop = SharePopBotView(this, it)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sharePop)
                .show()
        }

        LiveEventBus.get<Boolean>("hideShare",Boolean::class.java).observe(this){
            sharePop!!.dismiss()
        }

        initLotti()

    }

    /**
     * The background animation asset loops for as long as the screen is shown.
     */
    private fun initLotti(){
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).setAnimation("yellowbg.json")
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).loop(true)
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).playAnimation()
    }

    private fun onClick(){

        // Leaving needs no cleanup here, because onDestroy stops the ticker and the player.
        findViewById<ImageView>(R.id.ivFocusInfiniteModeBack).clickWithTrigger {
            finish()
        }

        // The start button hides itself, so a second ticker cannot be started while one runs.
        findViewById<LinearLayout>(R.id.llStartInfiniteFocus).clickWithTrigger {
            findViewById<LinearLayout>(R.id.llFinishInfiniteFocus).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.llStartInfiniteFocus).visibility= View.GONE

            findViewById<ConstraintLayout>(R.id.clFinishFocus).visibility= View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clStartFocus).visibility= View.GONE

            // interval emits 0 at once and then one value per second; the +1 makes the first tick
            // show 1 second. Ticks are produced on the io scheduler and handled on the main
            // thread, where time and the displayed value both rise by one.
            mDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .map { aLong: Long -> aLong + 1 }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { seconds: Long ->
                        time += 1
                        // The seconds are formatted as milliseconds, e.g. 65 gives "01:05". The
                        // "mm" field holds minutes within the hour only, so 3600 seconds shows
                        // "00:00".
                        findViewById<TextView>(R.id.tvFocusTimeInfiniteMode).text= SimpleDateFormat("mm:ss").format((seconds * 1000))
                    },
                    { },
                    { },
                    { disposable: Disposable -> compositeDisposable.add(disposable)}

                )
        }

        // The count is copied before time is reset, so the checks below use this session's total.
        findViewById<LinearLayout>(R.id.llFinishInfiniteFocus).clickWithTrigger {
            val seconds = time
            time=0
            findViewById<TextView>(R.id.tvFocusTimeInfiniteMode).text= "00:00"
            if (mPlayer != null) {
                mPlayer!!.stop()
                mPlayer!!.release()
                mPlayer = null
            }
            compositeDisposable.clear()
            // 300 seconds is five minutes. At 299 seconds the views return to the start state and
            // nothing is saved, while the finish views stay shown on the saving path.
            if (seconds < 300) {
                findViewById<LinearLayout>(R.id.llFinishInfiniteFocus).visibility= View.GONE
                findViewById<LinearLayout>(R.id.llStartInfiniteFocus).visibility= View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clFinishFocus).visibility= View.GONE
                findViewById<ConstraintLayout>(R.id.clStartFocus).visibility= View.VISIBLE
                runOnUiThread {
                    MyToastUtils().showToastTimeFinish(
                        0,
                        "专注已结束",
                        "本次专注不足5分钟，记录将不会被保存。"
                    )
                }
            } else {
                // Whole minutes are added to the stored total by integer division, so 754 seconds
                // adds 12 and the remaining 34 seconds are dropped.
                val decodeLong = SpHelper.decodeLong("focusTime")
                SpHelper.encode("focusTime", decodeLong+seconds/60)

                finishBreathBotPopView = FinishBreathBotPopView(this@FocusInfiniteModeActivity)

                XPopup.Builder(this@FocusInfiniteModeActivity)
                    .autoOpenSoftInput(true)
                    .asCustom(finishBreathBotPopView)
                    .show()
            }
        }

        findViewById<LinearLayout>(R.id.llFofusModeClosed).clickWithTrigger {
            focusModeBotPopView = FocusModeBotPopView(this@FocusInfiniteModeActivity, focusType)
            XPopup.Builder(this@FocusInfiniteModeActivity)
                .autoOpenSoftInput(true)
                .asCustom(focusModeBotPopView)
                .show()
        }

        // This local flag is captured by the click lambda, so it keeps its value between clicks
        // and only flips the icon and label.
        var closedVoice = true
        findViewById<LinearLayout>(R.id.llFofusVoiceClosed).clickWithTrigger {
            if (closedVoice) {
                closedVoice = false
                findViewById<ImageView>(R.id.ivClosedVoice).setImageResource(R.mipmap.ic_open_voice)
                findViewById<TextView>(R.id.tvClosedVoice).text= "开启声音"
            } else {
                findViewById<ImageView>(R.id.ivClosedVoice).setImageResource(R.mipmap.ic_closed_voice)
                findViewById<TextView>(R.id.tvClosedVoice).text= "关闭声音"
                closedVoice = true
            }

            // In either branch the player is stopped and released, so any click ends the current
            // sound.
            if (mPlayer != null) {
                mPlayer!!.stop()
                mPlayer!!.release()
                mPlayer = null
            }
        }

        // If no player exists, a new idle one is created, so the music popup always receives a
        // non-null player that the "focusModeMusic" event later loads.
        findViewById<LinearLayout>(R.id.llSycj).clickWithTrigger {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }

            focusModeBotMusicPopView = FocusModeBotMusicPopView(this@FocusInfiniteModeActivity, mPlayer!!)
            XPopup.Builder(this@FocusInfiniteModeActivity)
                .autoOpenSoftInput(true)
                .asCustom(focusModeBotMusicPopView)
                .show()
        }

        // Does the same as the llSycj button: it creates a player when none exists and opens the
        // music popup with it.
        findViewById<LinearLayout>(R.id.llClosedSycj).clickWithTrigger {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }

            focusModeBotMusicPopView = FocusModeBotMusicPopView(this@FocusInfiniteModeActivity, mPlayer!!)
            XPopup.Builder(this@FocusInfiniteModeActivity)
                .autoOpenSoftInput(true)
                .asCustom(focusModeBotMusicPopView)
                .show()
        }
    }

    /**
     * Runs however the screen is closed, including through the back button and finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The ticker and the sound scene end with the screen.
        compositeDisposable.clear()
        mPlayer?.stop()
        mPlayer?.release()
        mPlayer = null
    }

    /**
     * Sets the status bar colour to the focus colour with light icons, and the layout leaves room
     * for the system bars.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.comm_focus_color)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

}
