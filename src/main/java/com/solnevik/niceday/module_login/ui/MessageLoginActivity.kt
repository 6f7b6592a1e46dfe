/*
 * Screen for switching to SMS login that only inflates its layout and adds no logic of its own in
 * onCreate.
 */
package com.solnevik.niceday.module_login.ui

import android.os.Bundle
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.module_login.R

/**
 * 切换到短信登录
 * */
class MessageLoginActivity : BaseActivity() {
    override fun layoutRes(): Int {
        return R.layout.login_message_login_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
