/*
 * Fills numbered rows of a series course list. Each row shows its 1-based position as the course
 * number, the item's length in minutes, its name and a status icon chosen by museState. The number
 * comes from the holder's position rather than from the item, so it follows the order of the list.
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.module_main.R

class NormalSeriesCourseAdapter(layoutResId: Int = R.layout.main_item_normal_series_course) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId, null) {

    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {

        val ivState = holder.itemView.findViewById<ImageView>(R.id.ivSeriesCourseState)
        // single-digit course numbers are zero-padded to two digits
        if (holder.position < 9) {
            val tvIndex = holder.itemView.findViewById<TextView>(R.id.tvCourseIndex)
            // Position 0 shows "01" and position 8 shows "09"; position 9 falls to the else branch
            // and shows "10".
            tvIndex.text = "0${holder.position + 1}"
        } else {
            val tvIndex = holder.itemView.findViewById<TextView>(R.id.tvCourseIndex)
            tvIndex.text = "${holder.position + 1}"
        }
        val time = holder.itemView.findViewById<TextView>(R.id.tvSeriseCourseTime)
        // Integer division truncates, so a time of 330 shows "5min" and any value under 60 shows
        // "0min".
        time.text = "${allClassResource.time.toLong() / 60}min"
        val title = holder.itemView.findViewById<TextView>(R.id.tvSeriseCourseName)
        title.text = allClassResource.name
        // 1 picks the started icon and 2 the finished icon; every other value, including 0, gets
        // the not-started icon.
        when (allClassResource.museState) {
            1 -> {
                ivState.setImageResource(R.mipmap.ic_series_course_start)
            }

            2 -> {
                ivState.setImageResource(R.mipmap.ic_series_course_finish)
            }

            else -> {
                ivState.setImageResource(R.mipmap.ic_series_course_unstart)
            }
        }

    }
}
