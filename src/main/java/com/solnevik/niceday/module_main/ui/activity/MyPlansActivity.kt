/*
 * Shows the my-diary layout, and its only behavior is a back button that closes the screen, with
 * the same status-bar styling as MyPlanActivity.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R

/**
 * 首页-我的-我的日记
 */
class MyPlansActivity : BaseActivity() {
    override fun layoutRes(): Int {
        return R.layout.main_my_plans_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onClick()
    }

    private fun onClick(){
        // Uses the same ivMyPlanBack id as MyPlanActivity, found here inside
        // main_my_plans_activity.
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
