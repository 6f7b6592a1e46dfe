/*
 * Binds rhythm light-music rows: each AllClassResource sets a title, a circular icon and the row
 * background. Each row makes two lookups, one on illid for the icon and one on anmid for the
 * background. Each found entry's des path is cut to a bare file name, which ResIdUtil resolves as
 * a mipmap in the application context. Either lookup can return null, and that part of the row
 * then keeps whatever the recycled view had.
 */
package com.solnevik.niceday.module_main.adapter

import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.extension.loadCircleImageRes
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

/**
 *  节奏轻音适配器
 */
class LightMusicAdapter @JvmOverloads constructor(layoutResId:Int= R.layout.main_item_light_music_details) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val rlBg = holder.itemView.findViewById<RelativeLayout>(R.id.rlBgLightMusic)
        val lightMusicImg = holder.itemView.findViewById<ImageView>(R.id.ivLightMusic)
        //标题
        holder.itemView.findViewById<TextView>(R.id.tvLightMusicTitle).text=allClassResource.name
        // Both lookups run before either result is used. They are independent, so the icon can be
        // set while the background lookup returns null, or the reverse.
        val splitIllidInfo =
            ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
         val splitAnmidInfo =
            ResourceBuyIdUtils.getResourceBuyId(allClassResource.anmid)
        //图标--illid
        splitIllidInfo?.let {
            // split never yields an empty list, so the last index always exists.
            val list = it.des.split("/")
            // For example, "light/wave_icon.png" gives "wave_icon". Only the text before the first
            // dot is kept, and a segment without a dot is used whole.
            val split: String =
                if (list[list.size - 1].contains(".")) list[list.size - 1].substring(
                    0,
                    list[list.size - 1].indexOf(".")
                ) else {
                    list[list.size - 1]
                }
            lightMusicImg.loadCircleImageRes(
                ResIdUtil.mipmap(Utils.getApp().applicationContext, split)
            )
            // These values feed only the log line. substring matches split because both cut at the
            // first dot.
            val split1 = list.toString()
            val split2 = list[list.size - 1]
            val substring = list[list.size - 1].substringBefore(".")
            Log.e("tag", "===split===" + split1 + "==split[split.size-1]==" + split2 + "===subString===" + substring)
        }
        //背景图--anmid
        splitAnmidInfo?.let {
            // The anmid path goes through the same last-segment, first-dot rule as the icon name.
            val list = it.des.split("/")
            val split: String =
                if (list[list.size - 1].contains(".")) list[list.size - 1].substring(
                    0,
                    list[list.size - 1].indexOf(".")
                ) else {
                    list[list.size - 1]
                }
            // The resolved id is passed straight to setBackgroundResource, with no rounding or
            // circular crop, unlike the icon.
            rlBg.setBackgroundResource(
                ResIdUtil.mipmap(
                    Utils.getApp().applicationContext, split
                )

            )

        }
    }
}
