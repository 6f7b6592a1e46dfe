/*
 * Binding skips null data. Otherwise it sets the title, time and background, and sets a page click
 * listener that captures the bound position. The listener field is read only when the page is
 * tapped, so one set after binding still gets the tap, and with none set the tap is ignored.
 */
package com.solnevik.niceday.module_main.viewholder

import android.view.View
import android.widget.TextView
import com.solnevik.niceday.lib_base.data.bean.SosBannerBean
import com.solnevik.niceday.module_main.R
import com.zhpan.bannerview.BaseViewHolder

/**
 * One SOS banner page: title, time and background image; a tap on the page goes to the listener.
 */
class SosBannerPageViewHolder(itemView: View) : BaseViewHolder<SosBannerBean>(itemView) {

    private var listener: OnSubViewClickListener? = null

    override fun bindData(data: SosBannerBean?, position: Int, pageSize: Int) {
        // Null data leaves the page's views as they were.
        if (data == null) return
        itemView.findViewById<TextView>(R.id.tvSosBannerTypeName).text = data.title
        itemView.findViewById<TextView>(R.id.tvSosBannerTime).text = data.time
        itemView.findViewById<View>(R.id.flSosBannerBg).setBackgroundResource(data.bgId)
        // The position is fixed at bind time; a later bind of this holder replaces the click
        // listener with one for the new position.
        itemView.setOnClickListener { listener?.onViewClick(it, position) }
    }

    fun setOnSubViewClickListener(l: OnSubViewClickListener?) {
        listener = l
    }

    interface OnSubViewClickListener {
        fun onViewClick(view: View, position: Int)
    }
}
