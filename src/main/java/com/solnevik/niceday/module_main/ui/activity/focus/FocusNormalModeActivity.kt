/*
 * Runs a timed focus session: the planned minutes come from the launching intent, appear on a
 * countdown button that starts at once, and a looping Lottie background plays. One MediaPlayer
 * held in mPlayer plays background sound. Bus events pick either a bundled raw track or a streamed
 * file, and a mute button pauses or resumes playback. Minutes are added to the stored "focusTime"
 * total when the countdown ends, or on an early close after at least five whole minutes, and then
 * a finish popup is shown.
 */
package com.solnevik.niceday.module_main.ui.activity.focus

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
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
import com.solnevik.niceday.module_main.widget.CountDownButton
import com.solnevik.niceday.module_main.widget.FocusModeBotMusicPopView
import kotlinx.android.synthetic.main.main_focuse_normal_mode_activity.*
import java.io.IOException

class FocusNormalModeActivity : BaseActivity() {
    override fun layoutRes(): Int = R.layout.main_focuse_normal_mode_activity
    /**
     * Planned session length in minutes; it is 0 when the intent lacks the extra.
     */
    var nomalFocusTime = 0
    var focusModeBotMusicPopView: BasePopupView? = null
    var finishBreathBotPopView: BasePopupView? = null
    var sharePop: BasePopupView? = null
    /**
     * Wall-clock milliseconds taken just before the countdown starts; the close button measures
     * elapsed time from it.
     */
    var startTime: Long = 0
    var mPlayer: MediaPlayer? = null
    /**
     * True while sound is on; the mute button flips it and swaps the icon and label.
     */
    var closedVoice = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // These observers are tied to this activity's lifecycle, so events stop reaching them once
        // it is destroyed.
        LiveEventBus.get("isClosedFocus", Boolean::class.java).observe(this, Observer {
            focusModeBotMusicPopView!!.dismiss()
        })
        // Each "toShare" event builds a new share popup from the posted string, and "hideShare"
        // dismisses the most recent one.
        LiveEventBus.get("toShare", String::class.java).observe(this, Observer {
            sharePop = SharePopBotView(this, it)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(sharePop).show()
        })
        LiveEventBus.get("hideShare", Boolean::class.java).observe(this, Observer {
            sharePop!!.dismiss()
        })
        LiveEventBus.get("focusModeMusic", AllLocalResources::class.java).observe(this, Observer {
            if (it != null) {
                // An av other than "1" means des names a bundled raw resource; "1" means des is a
                // file path streamed from the server.
                if (it.av != "1") {
                    val split = it.des.split("/")
                    // Example: des "nature/rain.mp3" gives the last segment "rain.mp3", which is
                    // cut at its first dot to "rain". A segment with no dot is used whole.
                    val songName = if (split[split.size - 1].contains(".")) split[split.size - 1].substring(
                        0,
                        split[split.size - 1].indexOf(".")
                    ) else split[split.size - 1]
                    Log.e("tag", "=natureMusic==split===${songName}")

                    // The old player is released, as MediaPlayer.create builds a new one; it
                    // returns a prepared player, so start can follow at once.
                    mPlayer!!.release()
                    mPlayer = MediaPlayer.create(
                        this,
                        ResIdUtil.raw(Utils.getApp().applicationContext, songName)
                    )
                    mPlayer!!.start()
                    mPlayer!!.isLooping = true
                } else {
                    try {
                        // reset returns the player to idle, so a new data source can be set even
                        // while a track is playing.
                        mPlayer!!.reset()
                        mPlayer!!.setDataSource("https://cdn.example/musicRes/" + it.des)
                        // prepareAsync returns at once, so playback starts and loops only when
                        // this listener fires.
                        mPlayer!!.setOnPreparedListener {
                            it.start()
                            it.isLooping = true
                        }
                        mPlayer!!.prepareAsync();

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }


        })
        nomalFocusTime = intent.getIntExtra("normal_focus_time", 0)
        mPlayer = MediaPlayer()
        Log.e("tag", "===nomalFocusTime===${nomalFocusTime}")
        // Minutes become milliseconds here: 25 gives 1,500,000 ms for both the shown text and the
        // timer's total.
        cdbTime.setText(formattime((nomalFocusTime * 60 * 1000).toLong()))
        cdbTime.setTotalTime(nomalFocusTime * 60 * 1000)
        startTime = System.currentTimeMillis()
        cdbTime.startTimer()
        initLotti()
        onClick()
    }

    /**
     * Minutes are not wrapped at an hour: 1,500,000 ms gives "25:00", 65,000 gives "01:05" and
     * 7,200,000 gives "120:00".
     */
    fun formattime(time: Long): String { //时间格式，“mm:ss”
        var minStr = "" + time / (1000 * 60)
        var secStr = "" + time % (60 * 1000) / 1000
        if (minStr.length < 2) minStr = "0" + minStr;
        if (secStr.length < 2) secStr = "0" + secStr;
        return "$minStr:$secStr"
    }
    private fun initLotti() {
        lottieViewMusic.setAnimation("yellowbg.json");
        lottieViewMusic.loop(true);
        lottieViewMusic.playAnimation();
    }
    private fun onClick() {
        cdbTime.setOnCountClickListener(object : CountDownButton.onCountClickListener {
            override fun onCountingClick() {

            }

            override fun onCountOverClick() {
                var focusTime = SpHelper.decodeLong("focusTime")
                // When the countdown runs out, the full planned minutes are added to "focusTime".
                SpHelper.encode("focusTime", focusTime + nomalFocusTime)
                finishBreathBotPopView = FinishBreathBotPopView(this@FocusNormalModeActivity)
                XPopup.Builder(this@FocusNormalModeActivity)
                    .autoOpenSoftInput(true)
                    .asCustom(finishBreathBotPopView).show()

            }
        })
        llFocusNormalClosed.clickWithTrigger {
            cdbTime.cancle()
            // Integer division truncates to whole minutes, so 4 min 59 s counts as 4 and falls
            // below the threshold.
            var totalTime = (System.currentTimeMillis() - startTime) / 1000 / 60
            if (totalTime < 5) {
                runOnUiThread {

                    MyToastUtils().showToastTimeFinish(0, "专注已结束", "本次专注不足5分钟，记录将不会被保存。")
                }
                // The screen closes right after the toast, and the total is not changed.
                finish()

            } else {
                var focusTime = SpHelper.decodeLong("focusTime")
                // Unlike a finished countdown, only the minutes actually elapsed are added.
                SpHelper.encode("focusTime", focusTime + totalTime)
                finishBreathBotPopView = FinishBreathBotPopView(this)
                XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(finishBreathBotPopView).show()
            }
        }
        llSycj.clickWithTrigger {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }
            // The popup gets the same player instance the activity plays through.
            focusModeBotMusicPopView = FocusModeBotMusicPopView(this, mPlayer!!)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(focusModeBotMusicPopView).show()

        }
        llFofusModeClosed.clickWithTrigger {
            if (closedVoice) {
                closedVoice = false
                ivClosedVoice.setImageResource(R.mipmap.ic_open_voice)
                tvClosedVoice.text = "开启声音"
                // pause keeps the playback position, so the later start resumes from there.
                mPlayer?.pause()

            } else {
                mPlayer?.start()
                ivClosedVoice.setImageResource(R.mipmap.ic_closed_voice)
                tvClosedVoice.text = "关闭声音"

                closedVoice = true
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped before release, then cleared so no later code uses a released
        // instance.
        if (mPlayer != null) {
            mPlayer?.stop()
            mPlayer?.release()
            mPlayer = null
        }

    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The status bar takes the focus screen's color and uses light icons.
        ImmersionBar.with(this)
            .statusBarColor(R.color.comm_focus_color)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init();

    }

}
