/*
 * Binds a MyRecentBean to the same search-details row used for liked items, with the same icon
 * rule: the last segment of the des path found for illid, cut before its first dot, with "_1"
 * appended for types "10" and "11".
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.dao.MyRecentBean
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class MyRecentAdapter(layoutResId:Int=R.layout.main_item_search_details) :
    BaseQuickAdapter<MyRecentBean, BaseViewHolder>(layoutResId,) {
    override fun convert(holder: BaseViewHolder, item: MyRecentBean) {
        val ivSearchDetailsIcon = holder.itemView.findViewById<ImageView>(R.id.ivSearchDetailsIcon)
        holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsTitle).apply {
            this.text=item.name
        }

        // Unlike the liked list, the time line is always written with no null check; time / 60
        // uses integer division, so 59 shows 0min and 120 shows 2min.
        holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsTime).apply {
            this.text=item.typeName+"."+(item.time.toLong()/60)+"min"
        }
        holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsDes).apply {
            this.text=item.resmin
        }

        if (item.type == "10" ||item.type == "11"){
            val resourcesBuyIds =
                ResourceBuyIdUtils.getResourceBuyId(item.illid)

            if (resourcesBuyIds != null) {
                val str =resourcesBuyIds.des.split("/")[resourcesBuyIds.des.split("/").size-1]
                val strs = str.substringBefore(".")
                ivSearchDetailsIcon.loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext, strs+"_1"))
            }
        }else{
            val resourcesBuyIds =
                ResourceBuyIdUtils.getResourceBuyId(item.illid)

            // With no entry for illid the icon is left unchanged; substringBefore returns the
            // whole segment when there is no dot, so "cover" stays "cover".
            if (resourcesBuyIds != null) {
                val str =resourcesBuyIds.des.split("/")[resourcesBuyIds.des.split("/").size-1]
                val strs = str.substringBefore(".")
                ivSearchDetailsIcon.loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext, strs))
            }
        }

    }
}
