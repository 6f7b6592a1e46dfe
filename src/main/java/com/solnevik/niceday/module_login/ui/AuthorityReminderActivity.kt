/*
 * Shows whether app notifications are on with a checkbox and lets the user go on to the next
 * onboarding screen. Tapping the checkbox calls NotificationsUtils.openPush, and onResume reads
 * the real setting again, so the box shows the system state rather than the tap.
 */
package com.solnevik.niceday.module_login.ui

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.Utils
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.NotificationsUtils
import com.solnevik.niceday.module_login.R

class AuthorityReminderActivity : BaseActivity() {
    override fun layoutRes(): Int {
        return R.layout.login_authority_reminder_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notification = NotificationManagerCompat.from(Utils.getApp().applicationContext).areNotificationsEnabled()
        findViewById<CheckBox>(R.id.cbNotifiIsOpen).isChecked =
            NotificationsUtils.isNotificationEnabled(Utils.getApp().applicationContext)
        onClick()
    }

    private fun onClick() {
        findViewById<TextView>(R.id.tvAuthContinue).clickWithTrigger {
            RouteCenter.navigate("/login/UserWanteSelectActivity")
        }
        // The tap's own toggle of the box is overwritten in onResume by the actual notification
        // setting.
        findViewById<CheckBox>(R.id.cbNotifiIsOpen).clickWithTrigger {
            NotificationsUtils.openPush(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the box after the user comes back from the settings opened by openPush, where
        // the setting may have changed.
        findViewById<CheckBox>(R.id.cbNotifiIsOpen).isChecked =
            NotificationsUtils.isNotificationEnabled(Utils.getApp().applicationContext)
    }
}
