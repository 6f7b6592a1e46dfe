/*
 * Supplies pages to a banner view. Every page uses one layout and gets a SosBannerPageViewHolder,
 * and binding is handed to that holder's bindData.
 */
package com.solnevik.niceday.module_main.adapter

import android.view.View
import com.solnevik.niceday.lib_base.data.bean.SosBannerBean
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.viewholder.SosBannerPageViewHolder
import com.zhpan.bannerview.BaseBannerAdapter

class SosBannerAdapter:BaseBannerAdapter<SosBannerBean,SosBannerPageViewHolder>() {

    /**
     * Copied into each holder only when it is created, so it must be set before pages are built,
     * and later assignments do not reach existing holders.
     */
    var mOnSubViewClickListener: SosBannerPageViewHolder.OnSubViewClickListener? = null
    override fun createViewHolder(itemView: View, viewType: Int): SosBannerPageViewHolder {
        val holderView = SosBannerPageViewHolder(itemView)
        holderView.setOnSubViewClickListener(mOnSubViewClickListener)
        return holderView
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.main_sos_banner_image_title
    }

    override fun onBind(
        holder: SosBannerPageViewHolder,
        data: SosBannerBean?,
        position: Int,
        pageSize: Int
    ) {
        holder.bindData(data, position, pageSize)
    }


}
