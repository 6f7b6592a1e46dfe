/*
 * Shows a breathing trial screen: a looping Lottie animation plays while a timer swaps the prompt
 * text and gives a short vibration. After the timer has run, the screen routes to
 * "/login/WelcomeActivity" and closes itself. onCreate must fetch the vibrator before initView,
 * because initView vibrates at once and toVibrator dereferences it with !!.
 */
package com.solnevik.niceday.module_login.ui

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.RxTimerUtil
import com.solnevik.niceday.module_login.R

class SimpleTryActivity : BaseActivity() {

    /**
     * Set in onCreate from VIBRATOR_SERVICE; every toVibrator call needs it set first.
     */
    var myVibrator: Vibrator? = null
    override fun layoutRes(): Int {
        return R.layout.login_simple_try_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myVibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        initView()
        initLotti()
        onClick()
    }

    /**
     * 初始化lotti动画
     */
    private fun initLotti() {
        // Loads the animation from the asset "starthuxi.json" and keeps repeating it while the
        // activity is shown.
        findViewById<LottieAnimationView>(R.id.lottieView).setAnimation("starthuxi.json")
        findViewById<LottieAnimationView>(R.id.lottieView).loop(true)
        findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
    }

    private fun onClick() {
        findViewById<TextView>(R.id.tvTryType).clickWithTrigger {}
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Vibrates for time × 150 ms, so toVibrator(1) gives 150 ms; the product is an Int before it
     * is widened to Long.
     */
    fun toVibrator(time: Int) {
        myVibrator!!.vibrate((time * 150).toLong())
    }

    /**
     * 初始动画改文字
     */
    private fun initView() {
        val llTryFirst = findViewById<LinearLayout>(R.id.llTryDeepBreathingFirst)
        llTryFirst.visibility = View.GONE
        val llTrySecond = findViewById<LinearLayout>(R.id.llTryDeepBreathingSecond)
        llTrySecond.visibility = View.VISIBLE
        val tvTryType = findViewById<TextView>(R.id.tvTryType)
        tvTryType.text = "吸气"
        toVibrator(1)
        // counts starts at 1 and drives the ticks. The first tick sees 1 (odd), shows "呼气" and
        // becomes 2. The second tick sees 2, navigates and finishes, so the trial ends after two
        // 4000 ms ticks.
        var counts = 1
        RxTimerUtil(this).interval(4000) {
            if (counts == 2) {
                RouteCenter.navigate("/login/WelcomeActivity")
                finish()
            } else {
                //是奇数
                if (counts % 2 == 1) {
                    toVibrator(1)
                    val tvTryType = findViewById<TextView>(R.id.tvTryType)
                    tvTryType.text = "呼气"
                } else {
                    toVibrator(1)
                    val tvTryType = findViewById<TextView>(R.id.tvTryType)
                    tvTryType.text = "吸气"
                }
                counts++
            }

        }
    }
}
