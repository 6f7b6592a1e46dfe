/*
 * Binds each AllClassResource to an SOS detail row: the title comes from the name, a time line
 * joins typename and whole minutes, and an icon is loaded from a local mipmap. The mipmap name is
 * taken from the des path of the purchase entry that ResourceBuyIdUtils returns for illid, and
 * rows without such an entry get no image loaded.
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

class SosAdapter(layoutResId: Int =R.layout.main_item_sos_details) : BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        holder.itemView.findViewById<ImageView>(R.id.ivSosIcon).apply {
            holder.itemView.findViewById<TextView>(R.id.tvSosTitle).text = allClassResource.name
            // typename and the minute count are joined with no separator, so typename "Calm" and
            // time 300 give "Calm5min".
            holder.itemView.findViewById<TextView>(R.id.tvSosTime).text = allClassResource.typename+allClassResource.time.toLong()/60+"min"
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
            if (resourceBuyId != null) {
                val splitList: List<String> = resourceBuyId.des.split("/")
                // Cuts the last path segment at its first dot, falling back to the whole segment
                // when there is no dot, so "a/b/calm.png" gives "calm".
                val subString: String = if (splitList[splitList.size - 1].contains(".")) {
                    splitList[splitList.size - 1].substring(0, splitList[splitList.size - 1].indexOf("."))
                } else {
                    splitList[splitList.size - 1]
                }
                loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext,subString ))
                Log.e("tag","===split===$splitList" +
                        "==split[split.size-1]==${splitList[splitList.size - 1]}" +
                        "===subString===$subString" )

            }
        }
    }
}
