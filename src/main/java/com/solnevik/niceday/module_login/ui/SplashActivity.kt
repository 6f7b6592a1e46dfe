/*
 * Picks the first screen after launch from two stored flags and from whether UserInfoStore holds a
 * user. When KEY_WELCOME reads 0, it shows the PrivacePopup at once and again on each tap of the
 * FlWelcome area, and it does not navigate itself. When KEY_WELCOME reads 1, it waits 1000 ms,
 * then routes by KEY_IsShowWelcome and finishes. Any other KEY_WELCOME value leaves the splash on
 * screen with no action.
 */
package com.solnevik.niceday.module_login.ui

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import com.lxj.xpopup.XPopup
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.store.UserInfoStore
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_login.R
import com.solnevik.niceday.module_login.view.PrivacePopup

class SplashActivity : BaseActivity() {

    /**
     * Keys are read through SpHelper.decodeInt; only the values 0 and 1 are acted on below.
     */
    companion object {
        const val KEY_WELCOME = "key_welcome"
        const val KEY_IsShowWelcome = "is_showwelcome"
    }

    override fun layoutRes(): Int = R.layout.login_splash_activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The logged-in and logged-out branches differ only where KEY_IsShowWelcome is not 1. With
        // a stored user that case goes to SimpleTryActivity; without one it goes to
        // WelcomeActivity.
        val userInfo= UserInfoStore.getUserInfo()
        if(userInfo!=null){
            Log.e("tag","==SpHelper.decodeInt==="+SpHelper.decodeInt(KEY_WELCOME))
            if(SpHelper.decodeInt(KEY_WELCOME)==0){
                val privacePopup = PrivacePopup(this)
                XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(privacePopup)
                    .show()
                // Lets the user bring the popup back after dismissing it; each tap builds a new
                // PrivacePopup instance.
                findViewById<FrameLayout>(R.id.FlWelcome).setOnClickListener {
                    val privacePopup = PrivacePopup(this)
                    XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .asCustom(privacePopup)
                        .show()
                }
            }else if(SpHelper.decodeInt(KEY_WELCOME)==1){
                window.decorView.postDelayed({
                    // The flags are read when the delay fires, not when it is posted, so a change
                    // made within that second is seen.
                    if(SpHelper.decodeInt(KEY_IsShowWelcome)==1){
                        //主页面
                        RouteCenter.navigate("/main/MainActivity")
                        finish()
                    }else{
                        //体验user添加
                        RouteCenter.navigate("/login/SimpleTryActivity")
                        finish()
                    }
                }, 1000)
            }
        }else{
            Log.e("tag","==SpHelper.decodeInt==="+SpHelper.decodeInt(KEY_WELCOME))
            if(SpHelper.decodeInt(KEY_WELCOME)==0){
                val privacePopup = PrivacePopup(this)
                XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(privacePopup)
                    .show()
                findViewById<FrameLayout>(R.id.FlWelcome).setOnClickListener {
                    val privacePopup = PrivacePopup(this)
                    XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .asCustom(privacePopup)
                        .show()
                }
            }else if(SpHelper.decodeInt(KEY_WELCOME)==1){
                Log.e("tag","==SpHelper.decodeInt(KEY_IsShowWelcome)=="+SpHelper.decodeInt(KEY_IsShowWelcome))
                window.decorView.postDelayed({
                    // Both inner branches go to MainActivity, so here the user check does not
                    // change the result.
                    if(SpHelper.decodeInt(KEY_IsShowWelcome)==1){
                        //主页面
                        if(UserInfoStore.getUserInfo()!=null){
                            //到主页
                            RouteCenter.navigate("/main/MainActivity")
                           finish()
                        }else{
                            //到主页
                            RouteCenter.navigate("/main/MainActivity")
                            finish()
                        }
                    }else{
                        //到欢迎页
                        RouteCenter.navigate("/login/WelcomeActivity")
                        finish()
                    }
                }, 1000)
            }
        }
    }

}
