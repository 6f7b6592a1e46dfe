/*
 * Binds an Int drawable resource id to the banner_image view of a banner page.
 */
package com.solnevik.niceday.module_login.view.viewholder

import android.view.View
import com.solnevik.niceday.module_login.R
import com.zhpan.bannerview.BaseViewHolder

class ImageResourceViewHolder(itemView: View, roundCorner: Int) :
    BaseViewHolder<Int>(itemView) {

    override fun bindData(data: Int?, position: Int, pageSize: Int) {
       // A null data throws here, so the banner's item list must hold only non-null resource ids.
       setImageResource(R.id.banner_image,data!!)
    }

}
