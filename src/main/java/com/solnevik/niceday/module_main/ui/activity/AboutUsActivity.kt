/*
 * Shows the installed version name under the title, and the back image finishes the screen. The
 * immersion bar override colours the status bar with the primary colour and uses light icons on
 * it.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R

/**
 * 首页-我的-关于NiceDay: the app's name and version.
 */
class AboutUsActivity : BaseActivity() {
    override fun layoutRes(): Int = R.layout.main_about_us_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvAboutUsVersion).text = "版本 ${AppUtils.getAppVersionName()}"
        findViewById<ImageView>(R.id.ivAboutUsBack).clickWithTrigger {
            finish()
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
}
