/*
 * Bottom popup for choosing between normal and infinite focus mode. A type of 1 shows the
 * normal-mode marker, and any other value shows the infinite one. Picking a row updates the
 * markers, posts 1 or 2 on "selectFocusMode", opens the matching focus activity and finishes the
 * host activity.
 */
package com.solnevik.niceday.module_main.widget

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.module_main.R
import kotlinx.android.synthetic.main.main_focus_mode_bot_pop.view.*

class FocusModeBotPopView(val activity: BaseActivity,val type:Int) : BottomPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.main_focus_mode_bot_pop
    }
    override fun onCreate() {
        super.onCreate()
        // For example, type 2 or 0 both fall to the else branch and show ivInfiniteMode.
        if(type==1){
            ivNormalMode.visibility = View.VISIBLE
            ivInfiniteMode.visibility = View.GONE
        }else{
            ivNormalMode.visibility = View.GONE
            ivInfiniteMode.visibility = View.VISIBLE
        }
        onClick()
    }
    private fun onClick() {
        // The host activity is finished right after navigating, so going back from the new focus
        // screen does not return to it.
        ctlPtms.clickWithTrigger {
            ivNormalMode.visibility = View.VISIBLE
            ivInfiniteMode.visibility = View.GONE
            LiveEventBus.get<Int>("selectFocusMode").post(1)
            RouteCenter.navigate("/main/FocusModeActivity")
            activity.finish()
        }
        ctlWxms.clickWithTrigger {
            ivNormalMode.visibility = View.GONE
            ivInfiniteMode.visibility = View.VISIBLE
            LiveEventBus.get<Int>("selectFocusMode").post(2)
            RouteCenter.navigate("/main/FocusInfiniteModeActivity")
            activity.finish()
        }
    }
}
