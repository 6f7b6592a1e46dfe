package com.solnevik.niceday.lib_base.util

import java.util.Calendar

object CurrentTimeUtils {

    /**
     * Whether the local time now lies in [begin, end). A begin later than the end is a range
     * across midnight, e.g. 20:00 to 06:00.
     */
    fun isCurrentInTimeScope(beginHour: Int, beginMin: Int, endHour: Int, endMin: Int): Boolean {
        val calendar = Calendar.getInstance()
        val now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        val begin = beginHour * 60 + beginMin
        val end = endHour * 60 + endMin
        return if (begin <= end) now in begin until end else now >= begin || now < end
    }
}
