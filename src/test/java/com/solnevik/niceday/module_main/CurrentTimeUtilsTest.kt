/*
 * Checks isCurrentInTimeScope against the day's four greeting ranges, at times a few minutes
 * either side of each boundary. MainTestSupport.atLocalTime fixes the local clock, and reset
 * undoes it after each test.
 */
package com.solnevik.niceday.module_main

import com.solnevik.niceday.lib_base.util.CurrentTimeUtils.isCurrentInTimeScope
import com.solnevik.niceday.module_main.MainTestSupport.atLocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class CurrentTimeUtilsTest {

    @After
    fun reset() = MainTestSupport.reset()

    /** Which of the day's four greeting ranges hold at hour:minute. */
    private fun ranges(hour: Int, minute: Int): List<Boolean> {
        atLocalTime(hour, minute)
        // The night range starts at 20:00 and ends at 6:00, so its end is earlier than its start
        // and it has to wrap past midnight.
        return listOf(isCurrentInTimeScope(6, 0, 11, 0), isCurrentInTimeScope(11, 0, 14, 0),
            isCurrentInTimeScope(14, 0, 20, 0), isCurrentInTimeScope(20, 0, 6, 0))
    }

    @Test
    fun theNightRangeRunsAcrossMidnight() {
        // The probes sit three minutes before and two minutes after each edge. For example, 5:57
        // is still night and 6:02 is already morning, so each minute falls in exactly one range.
        assertEquals(listOf(false, false, false, true), ranges(23, 30))
        assertEquals(listOf(false, false, false, true), ranges(0, 30))
        assertEquals(listOf(false, false, false, true), ranges(5, 57))
        assertEquals(listOf(true, false, false, false), ranges(6, 2))
    }

    @Test
    fun eachDayRangeHoldsFromItsStartUntilTheNextOne() {
        assertEquals(listOf(true, false, false, false), ranges(10, 57))
        assertEquals(listOf(false, true, false, false), ranges(11, 2))
        assertEquals(listOf(false, false, true, false), ranges(19, 57))
        assertEquals(listOf(false, false, false, true), ranges(20, 2))
    }
}
