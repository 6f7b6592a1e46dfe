/*
 * Lets the user pick a focus length on a scrolling wheel, choose a focus type in a bottom popup
 * and play looping background sound chosen in a second popup. Event-bus observers registered in
 * onCreate carry the popups' choices back: "selectFocusMode" sets focusType, "isClosedFocus"
 * dismisses the sound popup and "focusModeMusic" reloads mPlayer. The start button reads focusType
 * and selectTime and routes either to the normal screen with the minutes or to the infinite
 * screen. mPlayer is created when the sound row is first tapped, handed to the sound popup and
 * released in onDestroy.
 */
package com.solnevik.niceday.module_main.ui.activity.focus

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.view.loopview.LoopView
import com.solnevik.niceday.lib_base.view.loopview.OnItemScrollListener
import com.solnevik.niceday.lib_base.view.loopview.OnItemSelectedListener
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.utils.MyToastUtils
import com.solnevik.niceday.module_main.widget.FocusModeBotMusicPopView
import com.solnevik.niceday.module_main.widget.FocusModeBotPopView
import java.io.IOException

class FocusModeActivity : BaseActivity() {

    /**
     * Rebuilt on each tap of the mode row; the selectFocusMode observer dismisses it with a safe
     * call, so it may still be null then.
     */
    var focusModeBotPopView: BasePopupView? = null
    /**
     * Set on each tap of the sound row; the isClosedFocus observer dereferences it with !!, so it
     * must be set before that event arrives.
     */
    var focusModeBotMusicPopView: BasePopupView? = null

    /**
     * Null until the sound row is tapped; the focusModeMusic observer uses !! on it, so the sound
     * popup must have been opened first.
     */
    var mPlayer: MediaPlayer? = null

    /**
     * Minutes for normal mode; 5 matches the wheel's first item, which is selected at start.
     */
    var selectTime = 5
    /**
     * Wheel labels filled by initLoopView; the wheel's selected index reads from this list.
     */
    var list: MutableList<String> = ArrayList()

    //专注模式  1 普通模式 2 无限模式
    var focusType = 1

    override fun layoutRes(): Int {
        return R.layout.main_focus_mode_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveEventBus.get("selectFocusMode", Int::class.java).observe(this,
            Observer {
                Log.e("tag","====AppConstants.LiveEvent.SELECTLEFOCUSMODE===="+it)
                // A value of 0 is ignored. Values 1 and 2 also show a toast, while any other
                // non-zero value still sets focusType and is routed as infinite by the start
                // button.
                if (it != 0) {
                    focusType = it
                    focusModeBotPopView?.dismiss()
                    if(it == 1){
                        showToastTopImag(R.mipmap.ic_focus_normal_mode_diolog, "专注模式", "普通模式")
                    }else if(it == 2){
                        showToastTopImag(R.mipmap.ic_focus_infinite_mode_diolog, "专注模式", "无限模式")
                    }
                }
            })
        LiveEventBus.get("isClosedFocus", Boolean::class.java).observe(this,
            Observer {
                focusModeBotMusicPopView!!.dismiss()
            })

        LiveEventBus.get("focusModeMusic", AllLocalResources::class.java).observe(
            this,
            Observer {
                if(it!=null){
                    // When av is "1", des is appended to a remote base URL and streamed; otherwise
                    // des names a bundled raw sound.
                    if(it.av == "1"){
                        try {
                            // The same player may already be playing, so reset returns it to idle
                            // before a new data source is set.
                            mPlayer!!.reset()
                            mPlayer!!.setDataSource("https://cdn.example/musicRes/" + it.des)
                            // prepareAsync returns at once, so start and looping are set only once
                            // the stream is ready.
                            mPlayer!!.setOnPreparedListener { mp ->
                                mp.start()
                                mp.isLooping = true
                            }
                            mPlayer!!.prepareAsync()
                        }catch (e:IOException){
                            e.printStackTrace()
                        }
                    }else{
                        // Keeps the last path segment and cuts it at the first dot, e.g.
                        // "sounds/rain.mp3" gives "rain.mp3" and then "rain".
                        var split = it.des.split("/")
                        var str = split[split.size-1]
                        var natureMusic =   if(str.contains(".")){
                            str.substring(0,str.indexOf("."))
                        }else{
                            str
                        }
                        Log.e("tag","=natureMusic==split==="+natureMusic)
                        // The old player is released, as MediaPlayer.create builds a new one.
                        mPlayer!!.release()
                        mPlayer = MediaPlayer.create(this,   ResIdUtil.raw(Utils.getApp().applicationContext,
                            "$natureMusic"))
                        mPlayer!!.start()
                        mPlayer!!.isLooping = true
                    }
                }
            })
        // initLoopView fills list before any wheel selection can index into it.
        initLoopView()
        initLotti()
        onClick()
    }

    private fun initLotti() {
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).setAnimation("yellowbg.json")
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).loop(true)
        findViewById<LottieAnimationView>(R.id.lottieViewMusic).playAnimation()
    }

    private fun onClick() {

        findViewById<ImageView>(R.id.ivFocusModeBack).clickWithTrigger {
            finish()
        }

        findViewById<LinearLayout>(R.id.llFofusModeClosed).clickWithTrigger {
            // A new popup is built on each tap and receives the current focusType so it can show
            // the active mode.
            focusModeBotPopView = FocusModeBotPopView(this,focusType)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(focusModeBotPopView)
                .show()
        }

        findViewById<LinearLayout>(R.id.llSycj).clickWithTrigger {
            // The player is made once and then reused; the same instance is handed to the sound
            // popup.
            if (mPlayer==null){
                mPlayer = MediaPlayer()
            }
            focusModeBotMusicPopView = FocusModeBotMusicPopView(this,mPlayer!!)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(focusModeBotMusicPopView)
                .show()
        }

        findViewById<LinearLayout>(R.id.llStartFocus).clickWithTrigger {

            // Only 1 selects normal mode; every other value goes to the infinite screen, which
            // takes no time argument.
            if(focusType == 1){
                Log.e("tag","==clickWithTrigger==selectTime==="+selectTime)
                val bundle = Bundle()
                // The chosen minutes travel under "normal_focus_time", e.g. wheel index 3 sends
                // 20.
                bundle.putInt("normal_focus_time", selectTime)
                RouteCenter.navigate("/main/FocusNormalModeActivity",bundle)
            }else{
                RouteCenter.navigate("/main/FocusInfiniteModeActivity")
            }

        }

    }

    /**
     * runOnUiThread lets the toast be shown from any thread.
     */
    fun showToastTopImag(imgIcon: Int, msg: String, msgDetails: String) {
        runOnUiThread {
            MyToastUtils().showToastFocusMode(imgIcon, msg, msgDetails)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sound scene stops with the screen; the native player is released.
        mPlayer?.stop()
        mPlayer?.release()
        mPlayer = null
    }

    private fun initLoopView() {

        findViewById<LoopView>(R.id.lvSelectTime).setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                Log.e("tag","==lvSelectTime==setListener=="+index)
                // Maps the wheel index to its label, e.g. index 0 gives 5 and index 35 gives 180.
                selectTime = list[index].toInt()
            }
        })

        findViewById<LoopView>(R.id.lvSelectTime).setOnItemScrollListener(object : OnItemScrollListener {
            override fun onItemScrollStateChanged(
                loopView: LoopView?,
                currentPassItem: Int,
                oldScrollState: Int,
                scrollState: Int,
                totalScrollY: Int,
            ) {
                // Scroll callbacks only log and leave state unchanged.
                val format = String.format(
                    "onItemScrollStateChanged currentPassItem %d  oldScrollState %d  scrollState %d  totalScrollY %d",
                    currentPassItem,
                    oldScrollState,
                    scrollState,
                    totalScrollY
                )
                Log.i("gy", format)
            }

            override fun onItemScrolling(
                loopView: LoopView?,
                currentPassItem: Int,
                scrollState: Int,
                totalScrollY: Int,
            ) {
                val format = String.format(
                    "onItemScrolling currentPassItem %d  scrollState %d  totalScrollY %d",
                    currentPassItem, scrollState,
                    totalScrollY
                )
                Log.i("gy", format)
            }
        }
        )
        // 可选时长：5 到 180 分钟，步长 5
        for (i in 5..180) {
            // Keeps the multiples of 5, giving 36 labels in which index i holds 5 × (i + 1).
            if (i % 5 == 0) {
                list.add(i.toString())
            }
        }
        // Items are set only after the list is full; position 0 is "5", matching the starting
        // selectTime.
        findViewById<LoopView>(R.id.lvSelectTime).setItems(list)
        // 5.初始状态选中位置
        findViewById<LoopView>(R.id.lvSelectTime).setInitPosition(0)
    }


    override fun initImmersionBar() {
        super.initImmersionBar()
        // Colors the status bar with comm_focus_color and uses light icons, as dark font is off;
        // fitsSystemWindows keeps the layout below the bar.
        val bar = ImmersionBar.with(this)
        bar.statusBarColor(R.color.comm_focus_color)
        bar.fitsSystemWindows(true)
        bar.statusBarDarkFont(false)
        bar.init()
    }

}
