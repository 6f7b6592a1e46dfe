/*
 * Binds focus-page music rows: each row gets the resource name, a rounded icon and a play
 * indicator. The icon name comes from the des path of the illid entry. clickId holds a selected
 * typeid. setClicId stores it, and convert shows ivMusicIsPlay only on rows whose typeid matches
 * it, hiding it on all others.
 */
package com.solnevik.niceday.module_main.adapter

import android.view.View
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

/**
 *  专注页面音乐适配器
 */
class ForcusMusicAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.main_item_focus_music) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {
    /**
     * This is null until setClicId is called, so no row shows the indicator before then.
     */
    var clickId: String? = null
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val ivMusicIsPlay = holder.itemView.findViewById<ImageView>(R.id.ivMusicIsPlay)
        val ivFocusMusic = holder.itemView.findViewById<ImageView>(R.id.ivFocusMusic)
        //音乐名字
        holder.itemView.findViewById<TextView>(R.id.tvFocusMusicName).text = allClassResource.name
        //加载图片
        val splitFocusMusic =
            ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
        splitFocusMusic?.let {
            // split never returns an empty list, so reading the last element is always valid.
            val list = it.des.split("/")
            // For example, "m/forest.jpg" gives "forest". Only the part before the first dot is
            // kept, and a segment without a dot is used whole.
            val split: String =
                if (list[list.size - 1].contains(".")) list[list.size - 1].substring(
                    0,
                    list[list.size - 1].indexOf(".")
                ) else {
                    list[list.size - 1]
                }
            ivFocusMusic.loadLocalUriRound(
                ResIdUtil.mipmap(Utils.getApp().applicationContext, split), 16
            )
        }

        // Rows are matched on typeid, so every row that shares the selected typeid shows the
        // indicator. The else branch is needed because a recycled view would otherwise keep the
        // previous row's visibility.
        if (clickId == allClassResource.typeid)
            ivMusicIsPlay.visibility = View.VISIBLE
         else
            ivMusicIsPlay.visibility = View.GONE

    }
    /**
     * This only stores the value. Rows already on screen reflect it when they are bound again, for
     * example after notifyDataSetChanged.
     */
    fun setClicId(clickId:String){
        this.clickId=clickId
    }
}
