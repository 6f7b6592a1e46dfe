/*
 * Binds search results to rows showing the name, a "typename.minutes min" line, the resmin text
 * and an icon. The icon name comes from the last segment of the des path of the bean
 * ResourceBuyIdUtils returns for illid, cut at its first dot. Items of type "10" or "11" use that
 * name with "_1" appended; others use it unchanged. The plain local loader is used here, not the
 * rounded one used by the other lists. Each bind depends only on its item.
 */
package com.solnevik.niceday.module_main.adapter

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

class SearchDetailsAdapter(layoutResId: Int = R.layout.main_item_search_details) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId, null) {

    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val mIv = holder.itemView.findViewById<ImageView>(R.id.ivSearchDetailsIcon)
        val title = holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsTitle)
        title.text = allClassResource.name
        val time = holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsTime)
        // Minutes use integer division: typename "Sleep" with time 330 gives "Sleep.5min".
        time.text = allClassResource.typename + "." + allClassResource.time.toLong() / 60 + "min"

        val des = holder.itemView.findViewById<TextView>(R.id.ivSearchDetailsDes)
        des.text = allClassResource.resmin
        // type is compared as a string, so "10" and "11" match, but a value such as "010" takes
        // the else branch.
        if (allClassResource.type == "10" || allClassResource.type == "11") {
            val bean = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
            if (bean != null) {
                val split = bean.des.split("/")
                val subString = split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))//移除小数点后的字符串;
                // For des "res/ocean.png" this looks up "ocean_1", where the else branch would
                // look up "ocean".
                mIv.loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext, "${subString}_1"))
            }
        } else {
            val bean = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
            if (bean != null) {
                val split = bean.des.split("/")
                val subString = split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))//移除小数点后的字符串;
                mIv.loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext, subString))
            }
        }
    }
}
