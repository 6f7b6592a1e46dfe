/*
 * Bottom popup for the given activity that shows the main_finish_bot_pop layout and attaches no
 * click handling of its own.
 */
package com.solnevik.niceday.module_main.widget

import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.module_main.R

class FinishBotPopView(val activity: BaseActivity) : BottomPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.main_finish_bot_pop
    }

    override fun onCreate() {
        super.onCreate()
        onClick()
    }

    private fun onClick() {
    }
}
