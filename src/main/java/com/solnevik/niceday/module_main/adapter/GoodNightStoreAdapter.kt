/*
 * Fills good-night story detail rows with the name, a minute count and an image taken from the
 * illid entry. The entry's des path is reduced to its last segment without the extension. That
 * name is looked up as a mipmap resource and drawn with rounded corners. The same path pieces are
 * also written to the error log. If the illid lookup returns null, the image and the log line are
 * both skipped.
 */
package com.solnevik.niceday.module_main.adapter

import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

/**
 *   晚安详情适配器
 */
class GoodNightStoreAdapter @JvmOverloads constructor(layoutResId:Int = R.layout.main_item_good_night_store_details) : BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId){
    /**
     * The minute text uses whole-number division of time by 60, so 119 gives "1min" and values
     * under 60 give "0min".
     */
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val llBg = holder.itemView.findViewById<LinearLayout>(R.id.rlBgGoodNightStore)
        val llBotTitle = holder.itemView.findViewById<LinearLayout>(R.id.llBotTitle)
        val mfImg = holder.itemView.findViewById<ImageView>(R.id.ivMf)
        //标题
        holder.itemView.findViewById<TextView>(R.id.tvGoodNightStoreTitle).text=allClassResource.name
        //时长
        holder.itemView.findViewById<TextView>(R.id.tvGoodNightStoreTime).text="${allClassResource.time.toLong()/60}min"

        //mf
        val splitMfInfo =
            ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
        splitMfInfo?.let {
            // split always returns at least one element, so the last index is valid even without
            // any slash.
            val list = it.des.split("/")
            // For example, "story/moon.webp" becomes "moon". With several dots, only the text
            // before the first dot is kept.
            val split: String =
                if (list[list.size - 1].contains(".")) list[list.size - 1].substring(
                    0,
                    list[list.size - 1].indexOf(".")
                ) else {
                    list[list.size - 1]
                }
            mfImg.loadLocalUriRound(
                ResIdUtil.mipmap(Utils.getApp().applicationContext, split),
                32
            )
            // These three values are used only by the log line below. substring always equals
            // split, because substringBefore also cuts at the first dot and returns the whole
            // segment when there is no dot.
            val split1 = list.toString()
            val split2 = list[list.size - 1]
            val substring = list[list.size - 1].substringBefore(".")
            Log.e(
                "tag", "===split===" + split1
                        + "==split[split.size-1]==" + split2 + "===subString===" + substring
            )
        }
    }
}
