/*
 * Shows recently used focus music as rows with a name, an icon and a play marker. The icon is
 * derived from the des path of the bean found for the item's illid. The marker is visible only on
 * rows whose typeid equals clickId, which callers set through setClicId. convert reads clickId at
 * bind time, so rows already on screen show a new value only once they are bound again.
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

class RecentForcusMusicAdapter(layoutResId: Int = R.layout.main_item_recent_focus_music) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId, null) {
    /**
     * Holds the typeid of the selected entry; every bind compares it with the item's typeid.
     */
    var clickId: String? = null

    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        val ivPlay = holder.itemView.findViewById<ImageView>(R.id.ivMusicIsPlay)
        val ivMusic = holder.itemView.findViewById<ImageView>(R.id.ivFocusMusic)
        val tvMusicName = holder.itemView.findViewById<TextView>(R.id.tvFocusMusicName)
        tvMusicName.text = allClassResource.name
        val bean = ResourceBuyIdUtils.getResourceBuyId(allClassResource.illid)
        if (bean != null) {
            val split = bean.des.split("/")
            // des "x/y/piano.jpg" gives "piano"; a segment with no dot is used whole.
            val subString = if (split[split.size - 1].contains(".")) {
                split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))//移除小数点后的字符串;
            } else {
                split[split.size - 1]
            }
            ivMusic.loadLocalUriRound(ResIdUtil.mipmap(Utils.getApp().applicationContext, subString), 16)
        }
        // Both branches set visibility, so a recycled row never keeps the marker from its previous
        // item.
        if (clickId == allClassResource.typeid) {
            ivPlay.visibility = View.VISIBLE
        } else {
            ivPlay.visibility = View.GONE
        }
    }

     /**
      * Only stores the id; bound rows pick it up after a refresh such as notifyDataSetChanged
      * rebinds them.
      */
     fun setClicId(clickId: String) {
        this.clickId = clickId
    }
}
