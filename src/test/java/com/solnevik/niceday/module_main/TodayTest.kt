/*
 * Checks the today page of MainActivity for two goals and two times of day. openToday marks
 * onboarding as done today and stores the goal that picks the plan, then builds the activity; each
 * test sets the local time with atLocalTime first, since the greeting and which units are due
 * follow the hour. The page is an outer list of four sections, each holding an inner list whose
 * first row is the section's plan unit. Clicks on units and on the header buttons start screens
 * and add events to YouMengUtils.events, which the tests read back. The qualifiers give a 411dp by
 * 3000dp screen.
 */
package com.solnevik.niceday.module_main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.data.bean.UserSelectType
import com.solnevik.niceday.lib_base.data.store.UserSelectTypeStore
import com.solnevik.niceday.lib_base.data.store.UserTodayCourseStore
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.MainTestSupport.atLocalTime
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.row
import com.solnevik.niceday.module_main.MainTestSupport.shows
import com.solnevik.niceday.module_main.MainTestSupport.started
import com.solnevik.niceday.module_main.MainTestSupport.view
import com.solnevik.niceday.module_main.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class TodayTest {

    @After
    fun reset() = MainTestSupport.reset()

    /** Onboarding done today with the goal [goal], as module_login stores it. */
    private fun openToday(goal: String): MainActivity {
        SpHelper.encode("day_of_year", Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
        // The goal is the fourth argument, and the other fields get the same values in every test.
        UserSelectTypeStore.userSelectType = UserSelectType(1, 2, 0, goal, "", "", "", "", "", "")
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Finds the inner list inside outer row section and returns that inner list's first row.
     */
    private fun inner(outer: RecyclerView, section: Int): View =
        row(row(outer, section).findViewById(R.id.rvTodayInner), 0)

    @Test
    fun thePlanOfTheChosenGoalInFourSectionsWithTheirStates() {
        // The time is fixed before the activity is built, so the first binding already reads
        // 12:30.
        atLocalTime(12, 30)
        val main = openToday("冥想入门")
        assertEquals("中午好", main.view<TextView>(R.id.tvDayState).text.toString())
        val outer = main.view<RecyclerView>(R.id.rvTodayOuter)
        assertEquals(listOf("开始你的一天", "午休时刻", "下午清单", "进入梦乡"),
            (0..3).map { row(outer, it).findViewById<TextView>(R.id.tvOuterTopTitle).text.toString() })
        // day 1 of beginnerCourse_temp.json: the series course 101, then 201, 202 and 241
        val morning = inner(outer, 0)
        // The morning unit of this plan is a series course, so it shows the big card, titled with
        // the course name and its day. The noon unit, a single practice, keeps the big card gone
        // and fills in the small title and its duration.
        assertEquals(View.VISIBLE, morning.findViewById<View>(R.id.clBigerPic).visibility)
        assertEquals("冥想,从这里开始 第1天", morning.findViewById<TextView>(R.id.tvBigTitle).text.toString())
        val noon = inner(outer, 1)
        assertEquals(View.GONE, noon.findViewById<View>(R.id.clBigerPic).visibility)
        assertEquals("正念呼吸", noon.findViewById<TextView>(R.id.tvSmallTitle).text.toString())
        assertEquals("冥想入门:5分钟", noon.findViewById<TextView>(R.id.tvSmallTime).text.toString())
        // at 12:30 the morning and noon units are due, the afternoon and night ones not yet
        assertTrue(shows(morning.findViewById(R.id.ivBigerPicStatus), R.mipmap.ic_today_dai_deal))
        assertTrue(shows(noon.findViewById(R.id.ivSmallDailyStatus), R.mipmap.ic_today_dai_deal))
        assertTrue(shows(inner(outer, 2).findViewById(R.id.ivSmallDailyStatus), R.mipmap.ic_today_unfinish))
        assertTrue(shows(inner(outer, 3).findViewById<ImageView>(R.id.ivSmallDailyStatus), R.mipmap.ic_today_unfinish))

        // The noon unit starts TodaySingleExerciseActivity with typeid 201 and todayType 2. It
        // also logs Plan.Unit with the section's title as the name.
        click(noon.findViewById(R.id.clSmallPic))
        val (single, singleExtras) = started()
        assertEquals("TodaySingleExerciseActivity", single)
        val unit = Gson().fromJson(singleExtras!!.getString("today_single_exercise"), AllClassResource::class.java)
        assertEquals("201" to 2, unit.typeid to unit.todayType)
        assertEquals("Plan.Unit" to mapOf("name" to "午休时刻"), YouMengUtils.events.last())

        // With this goal the morning series 101 opens NormalSeriesCoursesActivity; with the sleep
        // goal in the next test the same card opens SleepSeriesCoursesActivity.
        click(morning.findViewById(R.id.clBigPic))
        val (series, seriesExtras) = started()
        assertEquals("NormalSeriesCoursesActivity", series)
        assertEquals("101", Gson().fromJson(seriesExtras!!.getString("normal_series_courses"), AllClassResource::class.java).typeid)
    }

    @Test
    fun theSleepGoalAtNightOpensTheSleepSeriesAndHeadersOpenTheirScreens() {
        // At 21:00 the greeting changes and the night unit, the fourth section, shows the due
        // icon.
        atLocalTime(21, 0)
        val main = openToday("改善睡眠")
        assertEquals("晚上好", main.view<TextView>(R.id.tvDayState).text.toString())
        val outer = main.view<RecyclerView>(R.id.rvTodayOuter)
        assertTrue(shows(inner(outer, 3).findViewById(R.id.ivSmallDailyStatus), R.mipmap.ic_today_dai_deal))
        click(inner(outer, 0).findViewById(R.id.clBigPic))
        assertEquals("SleepSeriesCoursesActivity", started().first)

        // Each header control must start its own screen, and each click must be consumed before
        // the next.
        val screens = listOf(R.id.ivTodayToSearch to "SearchActivity", R.id.rlTodayMyRecent to "MyRecentActivity",
            R.id.rlTodayMyLike to "MyLikeActivity")
        for ((id, screen) in screens) {
            click(main.view(id))
            assertEquals(screen, started().first)
        }
        // The last three events must be Plan.Search, Plan.Recent and Plan.Like, in the order of
        // the clicks.
        assertEquals(listOf("Plan.Search", "Plan.Recent", "Plan.Like"), YouMengUtils.events.takeLast(3).map { it.first })
    }

    @Test
    fun aListCachedOnALaterDayOfTheYearIsLastYearsAndIsFetchedAgain() {
        // Caches a one-section plan titled 去年的计划 and records it as saved on tomorrow's day of the
        // year. Today plus one stays later than today even on the year's last day.
        UserTodayCourseStore.setUserTodayCourse(mutableListOf(DailyClassResource(R.mipmap.ic_today_morning, "去年的计划", mutableListOf())))
        SpHelper.encode("day_of_year_this_data", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + 1)
        // A saved day later than today cannot be from this year, so the page must build the plan
        // again: the first section reads 开始你的一天 and not the cached title.
        val outer = openToday("冥想入门").view<RecyclerView>(R.id.rvTodayOuter)
        assertEquals("开始你的一天", row(outer, 0).findViewById<TextView>(R.id.tvOuterTopTitle).text.toString())
    }
}
