/*
 * Binds each AllClassResource to a numbered row of a course series, showing the row's number, its
 * length in whole minutes, its name and a state icon. The number comes from the holder's layout
 * position at bind time rather than from the data, so it follows the row's place in the list.
 */
package com.solnevik.niceday.module_main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.module_main.R

class SleepSeriesCourseAdapter(layoutResId: Int= R.layout.main_item_sleep_series_course) :
    BaseQuickAdapter<AllClassResource, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, allClassResource: AllClassResource) {
        holder.itemView.findViewById<ImageView>(R.id.ivSeriesCourseState).apply {
            // The shown index is one-based and zero-padded below position 9, so position 0 shows
            // "01" and position 9 shows "10".
            if (holder.layoutPosition<9){
                holder.itemView.findViewById<TextView>(R.id.tvCourseIndex).text="0"+(holder.layoutPosition+1)
            }else{
                holder.itemView.findViewById<TextView>(R.id.tvCourseIndex).text=""+(holder.layoutPosition+1)
            }
            // Minutes are time divided by 60 with integer division, so a time of 59 gives "0min".
            holder.itemView.findViewById<TextView>(R.id.tvSeriseCourseTime).text="${allClassResource.time.toLong()/60}min"
            holder.itemView.findViewById<TextView>(R.id.tvSeriseCourseName).text=allClassResource.name
            // Any museState other than 1 or 2, including 0, shows the not-started icon.
            when (allClassResource.museState) {
                1 -> { // 1正在 试听
                    setImageResource(R.mipmap.ic_series_course_start)
                }
                2-> { // 2暂时听完
                    setImageResource(R.mipmap.ic_series_course_finish)
                }
                else -> {
                    setImageResource(R.mipmap.ic_series_course_unstart)
                }
            }
        }
    }
}
