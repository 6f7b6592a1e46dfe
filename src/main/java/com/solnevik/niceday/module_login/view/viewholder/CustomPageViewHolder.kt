/*
 * Fills a welcome page's image, title and description from its CustomBean.
 */
package com.solnevik.niceday.module_login.view.viewholder

import android.view.View
import android.widget.TextView
import com.solnevik.niceday.lib_base.data.bean.CustomBean
import com.solnevik.niceday.module_login.R
import com.zhpan.bannerview.BaseViewHolder

class CustomPageViewHolder(itemView: View) : BaseViewHolder<CustomBean>(itemView) {

    override fun bindData(data: CustomBean?, position: Int, pageSize: Int) {
        // Null data is not accepted: the !! throws before any view is set.
        setImageResource(R.id.banner_image, data!!.imageRes)
        itemView.findViewById<TextView>(R.id.tvWelcomeTitle).text = data.title
        itemView.findViewById<TextView>(R.id.tvWelcomeDes).text = data.des
    }
}
