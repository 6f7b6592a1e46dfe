/*
 * Binds a MyLikeBean to the shared search-details row layout, filling the title, a
 * type-and-minutes line and the description, then choosing an icon. The icon name is the last path
 * segment of the des field that ResourceBuyIdUtils returns for illid, cut at its first dot, with
 * "_1" appended for types "10" and "11" before ResIdUtil.mipmap turns it into a resource.
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class MyLikeAdapter(layoutResId:Int=R.layout.main_item_search_details) :
    BaseQuickAdapter<MyLikeBean, BaseViewHolder>(layoutResId,) {
    override fun convert(holder: BaseViewHolder, item: MyLikeBean) {
        val ivSearchDetailsIcon = holder.itemView.findViewById<ImageView>(R.id.ivSearchDetailsIcon)
        holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsTitle).apply {
            this.text=item.name
        }
        // The time line is written only when both typeName and time are non-null, and time is
        // divided by 60 with integer division, so 150 gives "typeName.2min".
        if (item.typeName!=null&& item.time!=null) {
            holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsTime).apply {
                this.text = item.typeName + "." + item.time!!.toLong() / 60 + "min"
            }
        }
        holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsDes).apply {
            this.text=item.resmin
        }
        // Type is compared as a string, so only the exact values "10" and "11" take the suffixed
        // branch; a des of "img/cover.png" loads "cover_1" here and "cover" otherwise.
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

            if (resourcesBuyIds != null) {
                val str =resourcesBuyIds.des.split("/")[resourcesBuyIds.des.split("/").size-1]
                val strs = str.substringBefore(".")
                ivSearchDetailsIcon.loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext, strs))
            }
        }
    }

}
