/*
 * Binds each AllClassResource to a sleep-muse detail row, filling a title and a description line
 * and loading a local image chosen from the resource's purchase entry. The image is found by
 * looking up illid with ResourceBuyIdUtils, taking the file name at the end of that entry's des
 * path, and resolving it as a mipmap through ResIdUtil.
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

class SleepMuseAdapter(layoutResId: Int=R.layout.main_item_sleep_muse_details) : BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        holder.itemView.findViewById<ImageView>(R.id.ivSleepMuseIcon).apply {
            holder.itemView.findViewById<TextView>(R.id.tvSleepMuseDesTitle).text=allClassResource.name
            // The description is the name, a dot, then time divided by 60 with whole-number
            // division, so name "Rain" with time 150 shows "Rain.2min".
            holder.itemView.findViewById<TextView>(R.id.tvSleepMuseDesDes).text=allClassResource.name+"."+allClassResource.time.toLong()/60 +"min"
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
            if (resourceBuyId != null) {
                val splitList: List<String> = resourceBuyId.des.split("/")
                // The last segment of des, up to its first dot, becomes the mipmap name;
                // "a/b/rain.webp" gives "rain". A segment with no dot is used whole.
                val subString: String = splitList[splitList.size - 1].substringBefore(".")
                // loadLocalUri runs on the icon image view, which is the receiver of the
                // surrounding apply block.
                loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext,subString ))
                Log.e("tag","===split===$splitList" +
                        "==split[split.size-1]==${splitList[splitList.size - 1]}" +
                        "===subString===$subString" )

            }
        }
    }
}
