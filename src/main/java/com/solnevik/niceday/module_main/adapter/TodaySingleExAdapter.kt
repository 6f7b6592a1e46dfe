/*
 * Binds each AllClassResource into a single-exercise row with a title, a type-and-duration line
 * and an icon chosen by illid. The icon comes from ResourceBuyIdUtils.getResourceBuyId: its des
 * path is cut to a bare file name, turned into a mipmap id by ResIdUtil and shown through
 * loadLocalUri. When that lookup returns null, the icon view is left untouched.
 */
package com.solnevik.niceday.module_main.adapter

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class TodaySingleExAdapter(layoutResId: Int = R.layout.main_item_today_single_ex) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val ivTodaySingleEx = holder.itemView.findViewById<ImageView>(R.id.ivTodaySingleEx)
        holder.itemView.findViewById<TextView>(R.id.tvTodaySingleExTitle).text = allClassResource.name
        // Integer division of time by 60 drops the remainder, so time 330 shows as typename·5min.
        holder.itemView.findViewById<TextView>(R.id.tvTodaySingleExTime).text =
            allClassResource.typename + "·" + (allClassResource.time.toLong() / 60) + "min"
        val resourceBuyIdUtils = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
        if (resourceBuyIdUtils != null) {
            // split always returns at least one element, so the last index is valid. For example,
            // "a/b/icon.v2.png" yields "icon", because only the text before the first dot is kept.
            val split = resourceBuyIdUtils.des.split("/")
            // Resource name is the last path segment without its extension
            val subString = if ((split[split.size - 1]).contains(".")) {
                (split[split.size - 1]).substring(0, (split[split.size - 1]).indexOf("."))
            } else {
                split[split.size - 1]
            }
            ivTodaySingleEx.loadLocalUri(
                ResIdUtil.mipmap(
                    Utils.getApp().applicationContext,
                    subString
                )
            )
            Log.e(
                "tag",
                "===split===" + split.toString() + "==split[split.size-1]==" + (split[split.size - 1]) + "===subString===" + subString
            )
        }
    }
}
