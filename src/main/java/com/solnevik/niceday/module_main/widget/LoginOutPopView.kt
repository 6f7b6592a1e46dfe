/*
 * Bottom popup that asks the user to confirm logging out and reports the answer on the "loginOut"
 * bus channel: 1 for confirm, 0 for cancel.
 */
package com.solnevik.niceday.module_main.widget

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R
import kotlinx.android.synthetic.main.main_login_out_pop.view.*

class LoginOutPopView(val activity: BaseActivity) : BottomPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.main_login_out_pop
    }
    override fun onCreate() {
        super.onCreate()
        onClick()
    }
    private fun onClick() {
        tvLoginOut.clickWithTrigger {
             LiveEventBus.get<Int>("loginOut").post(1)
        }
        // Neither handler calls dismiss, so the observer of "loginOut" must react to both 1 and 0.
        tvCancleLoginOut.clickWithTrigger {
            LiveEventBus.get<Int>("loginOut").post(0)
        }
    }
}
