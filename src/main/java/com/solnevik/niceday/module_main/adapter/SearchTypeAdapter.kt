/*
 * Binds each SearchFindBot to a search-type row. The name goes into the title text. The illid is
 * looked up through ResourceBuyIdUtils to find an entry whose des path names a local image. The
 * file name at the end of that path, without its extension, is resolved as a mipmap by ResIdUtil
 * and loaded into the row's image view.
 */
package com.solnevik.niceday.module_main.adapter

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.SearchFindBot
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class SearchTypeAdapter(layoutResId: Int= R.layout.main_item_search_type) : BaseQuickAdapter<SearchFindBot, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, searchFindBot: SearchFindBot) {
        holder.itemView.findViewById<ImageView>(R.id.ivBgSearchType).apply {
            holder.itemView.findViewById<TextView>(R.id.tvBgSearchTypeName).text=searchFindBot.name
            Log.e("TAG", "===searchFindBot.illid===" + searchFindBot.illid)
            // Only rows whose illid maps to an entry get an image loaded, while the name is set
            // either way.
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(searchFindBot.illid)
            if (resourceBuyId != null) {
                val splitList: List<String> = resourceBuyId.des.split("/")
                // Keeps the text of the last path segment before its first dot, so "a/b/sea.png"
                // gives "sea".
                val subString: String = splitList[splitList.size - 1].substring(0, splitList[splitList.size - 1].indexOf("."))
                loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext,subString ))
                Log.e("tag","===split===$splitList" +
                        "==split[split.size-1]==${splitList[splitList.size - 1]}" +
                        "===subString===$subString" )

            }

        }


    }
}
