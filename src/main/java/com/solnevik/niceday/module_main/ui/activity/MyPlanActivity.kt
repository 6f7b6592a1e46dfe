/*
 * Shows the my-plan layout, and its only behavior is a back button that closes the screen. The
 * status bar gets the primary color with light icons.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R

/**
 * 首页-我的-我的日记-我的计划
 */

class MyPlanActivity : BaseActivity() {
    override fun layoutRes(): Int {
       return R.layout.main_my_plan_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the view lookup in onClick happens only after the base
        // class has handled creation.
        onClick()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivMyPlanBack).clickWithTrigger {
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
