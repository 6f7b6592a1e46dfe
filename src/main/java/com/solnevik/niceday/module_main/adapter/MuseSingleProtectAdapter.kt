/*
 * Binds a SingleProtect entry to its row by copying typename, name and resmin into the three text
 * views and loading the item's imgId as the icon through loadLocalUri. Nothing is derived or
 * looked up, so each row depends only on its own item's fields.
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.SingleProtect
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.module_main.R

class MuseSingleProtectAdapter(layoutResId:Int=R.layout.main_item_muse_single_protect) :
    BaseQuickAdapter<SingleProtect, BaseViewHolder>(layoutResId,) {
    override fun convert(holder: BaseViewHolder, item: SingleProtect) {
        val ivMuseSingleProtectIcon = holder.itemView.findViewById<ImageView>(R.id.ivMuseSingleProtectIcon)
        holder.itemView.findViewById<TextView>(R.id.tvMuseSingleDes).apply {
            this.text=item.typename
        }
        holder.itemView.findViewById<TextView>(R.id.tvMuseSingleTitle).apply {
            this.text=item.name
        }
        holder.itemView.findViewById<TextView>(R.id.tvMuseSingleDetails).apply {
            this.text=item.resmin
        }
        ivMuseSingleProtectIcon.loadLocalUri(item.imgId)
    }
}
