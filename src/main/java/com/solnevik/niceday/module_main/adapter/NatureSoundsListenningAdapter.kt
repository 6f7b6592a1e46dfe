/*
 * Binds AllClassResource items to rows of the nature sounds detail layout, with the title text
 * forced to black. Each row's icon is chosen from the last segment of the des path of the bean
 * found for the item's illid. convert runs once per bound row and reads only its item, so the
 * adapter holds no shared state between rows.
 */
package com.solnevik.niceday.module_main.adapter

import android.graphics.Color
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class NatureSoundsListenningAdapter(layoutResId: Int = R.layout.main_item_nature_sounds_details) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId, null) {

    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val mIv = holder.itemView.findViewById<ImageView>(R.id.ivNatureSounds)
        // The colour is set again on every bind, so a recycled row always shows a black title
        // whatever it held before.
        holder.itemView.findViewById<TextView>(R.id.tvNatureSoundsTitle).setTextColor(Color.parseColor("#000000"))
        val title = holder.itemView.findViewById<TextView>(R.id.tvNatureSoundsTitle)
        title.text = allClassResource.name
        val bean = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
        ResourceBuyIdUtils.getResourceBuyId(allClassResource.anmid)
        if (bean != null) {
            val split = bean.des.split("/")
            // Trimming stops at the earliest dot that indexOf finds, so "a/b/forest.v2.png"
            // becomes "forest", not "forest.v2".
            val subString = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))//移除小数点后的字符串;
            } else {
                split[split.size - 1]
            }
            mIv.loadLocalUriRound(ResIdUtil.mipmap(Utils.getApp().applicationContext, subString), 24)
            Log.e("tag", "===split===" + split.toString() + "==split[split.size-1]==" + split[split.size - 1] + "===subString===" + subString)

        }
    }
}
