/*
 * Binds each AllClassResource to a list row through BaseQuickAdapter. convert looks up the entry
 * for illid, cuts its des path down to a bare file name, resolves that name as a mipmap resource
 * and loads it into a rounded image. It then fills in the title and a "typename:minutes" label. If
 * the illid lookup returns null, the recycled view keeps the image it already showed.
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

class ExploreMuseHorAdapter @JvmOverloads constructor(layoutResId:Int= R.layout.main_item_explore_muse) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {
    /**
     * The duration label divides time by 60 using whole-number division, so 150 shows as 2min and
     * anything under 60 shows as 0min.
     */
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        //加载图片
        val mIvSleepMuse = holder.itemView.findViewById<RoundedImageView>(R.id.ivSleepMuse)
        val splitSleepMuse =
            ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
        splitSleepMuse?.let {
            // split always returns at least one element, so the last index is valid even when des
            // contains no slash.
            val list = it.des.split("/")
            // Takes the last path segment and cuts it at its first dot. For example,
            // "a/sleep_rain.png" becomes "sleep_rain" and "x/b.c.png" becomes "b". A segment with
            // no dot is used whole.
            val split: String =
                if (list[list.size - 1].contains(".")) list[list.size - 1].substring(
                    0,
                    list[list.size - 1].indexOf(".")
                ) else {
                    list[list.size - 1]
                }
            mIvSleepMuse.loadLocalUriRound(
                ResIdUtil.mipmap(Utils.getApp().applicationContext, split),
                100
            )
        }
        //标题
        holder.itemView.findViewById<TextView>(R.id.tvSleepMuseTitle).text=allClassResource.name
        //时长
        holder.itemView.findViewById<TextView>(R.id.tvSleepMuseTime).text=allClassResource.typename+":"+allClassResource.time.toLong()/60+"min"
    }
}
