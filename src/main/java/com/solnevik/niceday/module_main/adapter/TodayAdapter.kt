/*
 * Binds each SeriesCourses item into a row of the main_item_daily layout, writing its name, resmin
 * and times into three text views.
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses
import com.solnevik.niceday.module_main.R

class TodayAdapter(layoutResId: Int = R.layout.main_item_daily) :
    BaseQuickAdapter<SeriesCourses, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, seriesCourses: SeriesCourses) {
        holder.itemView.findViewById<ImageView>(R.id.ivMuseCourseIcon)
        holder.itemView.findViewById<TextView>(R.id.tvMuseCourseTitle).text = seriesCourses.name
        holder.itemView.findViewById<TextView>(R.id.tvMuseCourseContent).text = seriesCourses.resmin
        // The day count is shown as a suffix, so times 7 gives the text "/7天课程".
        holder.itemView.findViewById<TextView>(R.id.tvMuseCourseAllDays).text = "/${seriesCourses.times}天课程"
    }
}
