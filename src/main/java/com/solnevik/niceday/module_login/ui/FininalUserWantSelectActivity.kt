/*
 * Final onboarding screen that plays a welcome Lottie animation once. When the animation ends, it
 * hides the starting text and shows the finish layout. The start button saves a welcome flag and
 * the current day of the year in SpHelper, then routes to the main screen. The other link routes
 * to login instead. The view model class is only supplied to the base activity and is not used
 * here.
 */
package com.solnevik.niceday.module_login.ui

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_login.R
import com.solnevik.niceday.module_login.viewmodel.UserWantSelectViewModel
import java.util.Calendar

class FininalUserWantSelectActivity : BaseVmActivity<UserWantSelectViewModel>() {
    override fun viewModelClass(): Class<UserWantSelectViewModel> {
        return UserWantSelectViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.login_activity_user_want_select_final
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLotti()
        onClick()
    }

    private fun initLotti() {
        // Image assets named in the animation JSON are looked up under this assets folder.
        findViewById<LottieAnimationView>(R.id.lottieView).imageAssetsFolder = "images/"
        findViewById<LottieAnimationView>(R.id.lottieView).setAnimation("welcompz.json")
        // With looping off the animation ends once, so onAnimationEnd runs a single time and swaps
        // the views.
        findViewById<LottieAnimationView>(R.id.lottieView).loop(false)
        findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
        // The listener is added right after playAnimation, before any frame can finish, so the end
        // event is not missed.
        findViewById<LottieAnimationView>(R.id.lottieView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                findViewById<TextView>(R.id.tvStartDz).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llFinishDz).visibility = View.VISIBLE
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }

        })
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.tvStartToHome).clickWithTrigger {
            // Both values are written before navigating, so the main screen can already read them.
            SpHelper.encode("is_showwelcome", 1)
            val calendar = Calendar.getInstance()
            // DAY_OF_YEAR runs from 1 to 366; for example 1 February gives 32. The year is not
            // stored with it.
            val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            SpHelper.encode("day_of_year", dayOfYear)
            RouteCenter.navigate("/main/MainActivity")
        }
        findViewById<TextView>(R.id.tvToLogin).clickWithTrigger {
            RouteCenter.navigate("/login/LoginActivity")
        }
    }
}
