/*
 * Binds each AllClassResource to a horizontal sleep-muse card with a rounded image, a title and a
 * type-and-duration line. The image comes from the purchase entry looked up by illid. That entry's
 * des path ends in a file name, which is resolved as a mipmap and loaded through
 * loadLocalUriRound.
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class SleepMuseHorAdapter(layoutResId: Int = R.layout.main_item_sleep_muse) : BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        holder.itemView.findViewById<RoundedImageView>(R.id.ivSleepMuse).apply {
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
            if (resourceBuyId != null) {
                // The last path segment is cut before its first dot, or kept whole when it has
                // none, so both "x/wave.jpg" and "x/wave" give "wave".
                val subString: String = resourceBuyId.des.split("/").let{
                    (if (it[it.size-1].contains(".")){
                        it[it.size-1].substring(0, it[it.size-1].indexOf("."))
                    } else {
                        it[it.size-1]
                    })
                }
                loadLocalUriRound(ResIdUtil.mipmap(Utils.getApp().applicationContext,subString),100)
            }

        }
        holder.itemView.findViewById<TextView>(R.id.tvSleepMuseTitle).text=allClassResource.name
        // Shows typename, a colon and whole minutes, for example "Music:3min" when time is 200.
        holder.itemView.findViewById<TextView>(R.id.tvSleepMuseTime).text=allClassResource.typename+":"+allClassResource.time.toLong()/60+"min"
    }


}
