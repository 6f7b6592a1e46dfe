/*
 * Binds each SeriesCourses entry to a course row. The title, summary and total-day text come
 * straight from the item. The icon comes from a resource name derived from the des path that
 * ResourceBuyIdUtils returns for the item's illid. Progress comes from counting MyRecent records
 * whose typeId matches the item's typeid, and that one count drives the progress bar, the
 * finished-day text and the finish or unfinish state image, so all three agree within a bind.
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.view.CustomizedProgressBar
import com.solnevik.niceday.module_main.R

class MuseCourseAdapter(layoutResId:Int=R.layout.main_item_muse_course) :
    BaseQuickAdapter<SeriesCourses, BaseViewHolder>(layoutResId,) {
    override fun convert(holder: BaseViewHolder, item: SeriesCourses) {
        val ivMuseCourseIcon = holder.itemView.findViewById<ImageView>(R.id.ivMuseCourseIcon)
        val ivMuseCourseState = holder.itemView.findViewById<ImageView>(R.id.ivMuseCourseState)
        val sbMuseCourseProgress = holder.itemView.findViewById<CustomizedProgressBar>(R.id.sbMuseCourseProgress)
        val llItemMuseCourse = holder.itemView.findViewById<LinearLayout>(R.id.llItemMuseCourse)
        // The bar's maximum is set to the course length first, so the current count set further
        // down is measured against it.
        sbMuseCourseProgress.setMaxCount(item.times)
        holder.itemView.findViewById<TextView>(R.id.tvMuseCourseTitle).apply {
            this.text=item.name
        }
        holder.itemView.findViewById<TextView>(R.id.tvMuseCourseContent).apply {
            this.text=item.resmin
        }
        holder.itemView.findViewById<TextView>(R.id.tvMuseCourseAllDays).apply {
            // Shown next to the finished-day count, e.g. a 21-day course reads "/21天课程".
            this.text="/"+item.times+"天课程"
        }

        // When the lookup returns null the whole icon step is skipped.
        val resourcesBuyIds = ResourceBuyIdUtils.getResourceBuyId(item.illid)
        if (resourcesBuyIds != null) {
            // icon name is the last path segment of des, without its extension
            val strTemp = resourcesBuyIds.des.split("/")
            // Only the first dot counts: a des of "a/b/icon.v2.png" yields "icon", and a segment
            // with no dot is used whole.
            val strs =
                if (strTemp[strTemp.size - 1].contains("."))
                    strTemp[strTemp.size - 1].substring(
                        0, strTemp[strTemp.size - 1].indexOf(".")
                    )
                else strTemp[strTemp.size - 1]
            ivMuseCourseIcon.loadLocalUriRound(
                ResIdUtil.mipmap(Utils.getApp().applicationContext, strs),
                32
            )
        }

        // Progress is recounted from MyRecent on every bind, and each entry whose typeId equals
        // this course's typeid counts as one finished day.
        val myRecent = MyRecent.getMyRecent(Utils.getApp())
        val list = myRecent?.getquest_true("")?.filter {
            it.typeId==item.typeid
        }!!
        sbMuseCourseProgress.setCurrentCount(list.size)

        // Finished only on an exact match: with times 7, six matching records show the unfinished
        // image and seven show the finished one.
        if(list.size==item.times){
            ivMuseCourseState.setImageResource(R.mipmap.ic_series_item_finish)
        }else{
            ivMuseCourseState.setImageResource(R.mipmap.ic_series_item_unfinish)
        }
        holder.itemView.findViewById<TextView>(R.id.tvMuseCourseFinishDays).apply {
            this.text=list.size.toString()
        }
    }
}
