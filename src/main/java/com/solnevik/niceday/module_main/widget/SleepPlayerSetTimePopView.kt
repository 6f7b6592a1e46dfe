/*
 * Shows a bottom-sheet popup built from the sleep player's set-time layout, holding the hosting
 * activity and an optional JSON array. Creation runs the base popup setup first and then registers
 * the confirm view through clickWithTrigger.
 */
package com.solnevik.niceday.module_main.widget

import android.widget.TextView
import com.google.gson.JsonArray
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R

class SleepPlayerSetTimePopView(
    val activity: BaseActivity,
    val jsonArray: JsonArray?
) : BottomPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_sleep_player_set_time_pop
    }

    override fun onCreate() {
        super.onCreate()
        onClick()
    }

    private fun onClick() {
        findViewById<TextView>(R.id.tvSureSelect).clickWithTrigger {
        }
    }
}
