/*
 * Shows a centered popup whose content comes from the device-selection layout. It keeps the
 * hosting activity and an optional JSON array passed at construction. Once the base popup finishes
 * onCreate, the confirm text view gets its click listener through clickWithTrigger.
 */
package com.solnevik.niceday.module_main.widget

import android.widget.TextView
import com.google.gson.JsonArray
import com.lxj.xpopup.core.CenterPopupView
import com.multilevel.treelist.TreeRecyclerAdapter
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R

class SelectPopView(
    val activity: BaseActivity,
    val jsonArray: JsonArray?
) : CenterPopupView(activity) {

    private var mAdapter: TreeRecyclerAdapter? = null


    override fun getImplLayoutId(): Int {
        return R.layout.main_select_device_pop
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
