/*
 * Shows a feedback form with a text field, a submit button and a back button. Submitting checks
 * the entered text: empty input shows an error toast and the screen stays open, while any other
 * input shows a success toast and closes the screen.
 */
package com.solnevik.niceday.module_main.ui.activity.mine

import android.annotation.SuppressLint
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R
import kotlinx.android.synthetic.main.main_feed_back_activity.*

/**
 * 页面描述：意见反馈界面
 */
class FeedBackActivity : BaseActivity() {
    @SuppressLint("ResourceType")
    override fun layoutRes(): Int {
        return R.layout.main_feed_back_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onClick()
    }

    private fun onClick() {
        tvFeedBackSubmit.clickWithTrigger {
            // Trimming means input of only spaces or newlines, such as "  \n", counts as empty and
            // gets the error toast.
            val trim = etFeedBack.text.toString().trim()
            if (trim.isEmpty()) {
                showErrorToast("反馈内容不能为空！")
            } else {
                showSuccessToast("反馈成功！")
                finish()
            }

        }
        ivFeedBackBack.clickWithTrigger {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("ResourceType")
    override fun initImmersionBar() {
        // The status bar uses the settings colour with light icons, and fitsSystemWindows pads the
        // content so it starts below the bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_colorSetting)
            .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
            .statusBarDarkFont(false)
            .init()
    }
}
