/*
 * Shows a centered popup from the main_coming_soon_pop layout. Its close icon does not call
 * dismiss; it posts true on the "closedCommingSoonPop" bus channel, and the observer of that
 * channel decides what happens.
 */
package com.solnevik.niceday.module_main.widget

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.CenterPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R
import kotlinx.android.synthetic.main.main_coming_soon_pop.view.*

class ComingSoonPopView(val activity: BaseActivity):CenterPopupView(activity){

    override fun getImplLayoutId(): Int {
        return R.layout.main_coming_soon_pop
    }

    override fun onCreate() {
        super.onCreate()
        // Listeners are attached after super.onCreate(), when the layout's views can be looked up.
        onClick()
    }


 private fun onClick(){
         ivClosedPop.clickWithTrigger {
             LiveEventBus.get<Boolean>("closedCommingSoonPop").post(true)
         }
 }

}
