/*
 * Shows message settings: whether system notifications are allowed for the app, a vibration switch
 * and a sound switch. On create, and again on every resume, it asks NotificationsUtils whether
 * notifications are enabled. When they are, it hides the prompt to turn them on, and it mirrors
 * the answer in the system-message checkbox. The vibration switch reads and writes the shared
 * AppConstants.Constants.isVirating flag, so other code that reads the flag sees the user's
 * choice.
 */
package com.solnevik.niceday.module_main.ui.activity.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.Utils
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.config.AppConstants
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.util.NotificationsUtils
import com.solnevik.niceday.lib_base.util.VibratorUtils
import com.solnevik.niceday.module_main.R
import kotlinx.android.synthetic.main.main_message_notice_activity.*

/**
 * 页面描述：消息通知界面
 */
class MessageNoticeActivity : BaseActivity() {
    @SuppressLint("ResourceType")
    override fun layoutRes(): Int {
        return R.layout.main_message_notice_activity

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The prompt is visible only while notifications are off. For example, with notifications
        // disabled, llOpenNotic is VISIBLE and cbSysMessageNotice is unchecked.
        if (NotificationsUtils.isNotificationEnabled(Utils.getApp().applicationContext)) {
            llOpenNotic.visibility = View.GONE
        } else {
            llOpenNotic.visibility = View.VISIBLE
        }
        cbSysMessageNotice.isChecked =
            NotificationsUtils.isNotificationEnabled(Utils.getApp().applicationContext)
        // This initial state is set before onClick attaches the change listener, so this
        // assignment does not run the vibration listener.
        cbVibrator.isChecked = AppConstants.Constants.isVirating
        onClick()
    }

    private fun onClick() {
        ivNoticBack.clickWithTrigger {
            finish()
        }
        // Tapping hands off to NotificationsUtils.openPush instead of storing a value. The
        // checkbox is set back to the real system setting in onResume.
        cbSysMessageNotice.clickWithTrigger {
            NotificationsUtils.openPush(this)
        }
        // Turning vibration on only sets the shared flag. Turning it off clears the flag and also
        // calls VibratorUtils.virateCancle with this activity.
        cbVibrator.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                AppConstants.Constants.isVirating = true
            } else {
                AppConstants.Constants.isVirating = false
                VibratorUtils.virateCancle(this)
            }
        }
        cbVoice.setOnCheckedChangeListener { compoundButton, b ->
        }
    }

    override fun onResume() {
        super.onResume()
        // This repeats the onCreate check, so the prompt and checkbox reflect a setting the user
        // changed while the screen was in the background.
        if (NotificationsUtils.isNotificationEnabled(Utils.getApp().applicationContext)) {
            llOpenNotic.visibility = View.GONE
        } else {
            llOpenNotic.visibility = View.VISIBLE
        }
        cbSysMessageNotice.isChecked =
            NotificationsUtils.isNotificationEnabled(Utils.getApp().applicationContext)

    }

    @SuppressLint("ResourceType")
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_colorPrimary)
            .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
            .statusBarDarkFont(false)
            .init()
    }
}
