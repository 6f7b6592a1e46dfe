package com.solnevik.niceday.lib_base.util

import java.util.Calendar
import java.util.Date

object DateUtil {

    private val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** The day of the week of date, e.g. "星期一". */
    fun getWeekOfDate(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
