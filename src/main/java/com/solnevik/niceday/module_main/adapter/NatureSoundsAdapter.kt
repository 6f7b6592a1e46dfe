/*
 * Binds AllClassResource items to list rows, showing each item's name and an icon. The icon comes
 * from the bean that ResourceBuyIdUtils returns for the item's illid: the file name in that bean's
 * des path picks the image. BaseQuickAdapter calls convert once for each row it binds. The adapter
 * keeps no state of its own, so what a row shows depends only on the item it is bound to.
 */
package com.solnevik.niceday.module_main.adapter

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class NatureSoundsAdapter(layoutResId: Int = R.layout.main_item_nature_sounds_details) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId, null) {

    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val mIv = holder.itemView.findViewById<ImageView>(R.id.ivNatureSounds)
        val title = holder.itemView.findViewById<TextView>(R.id.tvNatureSoundsTitle)
        title.text = allClassResource.name
        val bean = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
        ResourceBuyIdUtils.getResourceBuyId(allClassResource.anmid)
        // When illid has no bean, the image view is cleared, so a reused row shows no old icon.
        if (bean != null) {
            // Only the last path segment is used, and everything from its first dot on is dropped:
            // des "img/sounds/rain.png" gives "rain", while "img/rain" has no dot and stays
            // "rain".
            val split = bean.des.split("/")
            val subString = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))//移除小数点后的字符串;
            } else {
                split[split.size - 1]
            }
            // The trimmed name is passed to ResIdUtil.mipmap with the application context, and the
            // result is loaded into the icon through the rounded local loader.
            mIv.loadLocalUriRound(ResIdUtil.mipmap(Utils.getApp().applicationContext, subString), 24)
            Log.e("tag", "===split===" + split.toString() + "==split[split.size-1]==" + split[split.size - 1] + "===subString===" + subString)

        } else {
            Glide.with(mIv).clear(mIv)
        }
    }
}
