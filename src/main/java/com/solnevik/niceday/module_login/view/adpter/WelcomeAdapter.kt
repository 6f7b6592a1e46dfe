/*
 * BaseBannerAdapter asks getLayoutId for each page's layout, wraps the inflated view in a
 * CustomPageViewHolder, and onBind hands each page's data, position and page count to the holder's
 * bindData.
 */
package com.solnevik.niceday.module_login.view.adpter

import android.view.View
import com.solnevik.niceday.lib_base.data.bean.CustomBean
import com.solnevik.niceday.module_login.R
import com.solnevik.niceday.module_login.view.viewholder.CustomPageViewHolder
import com.zhpan.bannerview.BaseBannerAdapter

/**
 * Pages of the intro carousel: one image page per CustomBean.
 */
class WelcomeAdapter : BaseBannerAdapter<CustomBean, CustomPageViewHolder>() {

    override fun createViewHolder(itemView: View, viewType: Int): CustomPageViewHolder {
        return CustomPageViewHolder(itemView)
    }

    /**
     * viewType is ignored, so every page uses the same welcome layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.login_item_welcome_page
    }

    override fun onBind(holder: CustomPageViewHolder, data: CustomBean?, position: Int, pageSize: Int) {
        holder.bindData(data, position, pageSize)
    }
}
