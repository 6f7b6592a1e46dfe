/*
 * Drives the meditation tab of MainActivity under Robolectric and checks what it shows and starts.
 * The test empties the MyRecent history table and seeds it with finished units before the activity
 * is built, then switches the bottom navigation to tab2. It checks the course list's rows, their
 * progress labels and state icons, and the screens two of those rows start. It then checks that
 * the radio buttons and the ViewPager move together between the course page and the
 * single-practice page. MainTestSupport.reset runs after the test.
 */
package com.solnevik.niceday.module_main

import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gartevik.arecyclershadow.SingleItemShadow
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.dao.MyRecentBean
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.data.bean.SingleProtect
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.idle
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
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MuseTest {

    @After
    fun reset() = MainTestSupport.reset()

    /**
     * Inserts one finished record into MyRecent for type typeId and unit clid and returns what
     * getinsert returns; every other field gets the same fixed value on each call.
     */
    private fun finished(typeId: String, clid: String) = MyRecent.getMyRecent(RuntimeEnvironment.getApplication())!!
        .getinsert(MyRecentBean(null, typeId, clid, "", "", "300", "1011", "1", "1", "", "", 0L))

    @Test
    fun seriesCoursesWithProgressThenSinglePracticesInStepWithTheButtons() {
        // Emptying the table first means the progress read below comes only from the four records
        // inserted next: units 1, 2 and 3 of type 101, and unit 1 of type 102.
        MyRecent.getMyRecent(RuntimeEnvironment.getApplication())!!.myRecentBeanDaoDao.deleteAll()
        listOf("1", "2", "3").forEach { finished("101", it) }
        finished("102", "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab2
        idle()
        val courses = main.view<RecyclerView>(R.id.rvMuseCourse)
        assertTrue(courses.getItemDecorationAt(0) is SingleItemShadow)
        // The first item decoration must be the SingleItemShadow, and the adapter must hold
        // exactly 11 courses.
        assertEquals(11, courses.adapter!!.itemCount)
        val first = row(courses, 0)
        assertEquals("冥想,从这里开始", first.findViewById<TextView>(R.id.tvMuseCourseTitle).text.toString())
        // Three finished units of type 101 give "3" over "/3天课程" and the finished icon; the second
        // row, type 102 with one unit done, gives "1" and the unfinished icon.
        assertEquals("3" to "/3天课程", first.findViewById<TextView>(R.id.tvMuseCourseFinishDays).text.toString() to
                first.findViewById<TextView>(R.id.tvMuseCourseAllDays).text.toString())
        assertTrue(shows(first.findViewById(R.id.ivMuseCourseState), R.mipmap.ic_series_item_finish))
        val second = row(courses, 1)
        assertEquals("1", second.findViewById<TextView>(R.id.tvMuseCourseFinishDays).text.toString())
        assertTrue(shows(second.findViewById<ImageView>(R.id.ivMuseCourseState), R.mipmap.ic_series_item_unfinish))

        // The second row starts NormalSeriesCoursesActivity and passes its HomeSleep as JSON under
        // normal_series_courses, with typeid 102. The fifth row, at position 4, starts
        // SleepSeriesCoursesActivity instead, so the course decides which series screen opens.
        click(second)
        val (normal, normalExtras) = started()
        assertEquals("NormalSeriesCoursesActivity", normal)
        assertEquals("102", Gson().fromJson(normalExtras!!.getString("normal_series_courses"), HomeSleep::class.java).typeid)
        click(row(courses, 4))
        assertEquals("SleepSeriesCoursesActivity", started().first)

        val pager = main.view<ViewPager>(R.id.vpMuse)
        // Checking the single-practice button must move the pager to page 1. Its list then shows
        // the five titles in this order, and the second title starts SosActivity with a
        // SingleProtect whose type is 7.
        click(main.view<RadioButton>(R.id.rbMuseSingleProtect))
        assertEquals(1, pager.currentItem)
        val singles = main.view<RecyclerView>(R.id.rvMuseSingleProtect)
        assertEquals(listOf("冥想入门", "改善睡眠", "情绪调节", "保持自律", "提升专注"),
            (0..4).map { row(singles, it).findViewById<TextView>(R.id.tvMuseSingleTitle).text.toString() })
        click(row(singles, 1))
        val (sos, sosExtras) = started()
        assertEquals("SosActivity", sos)
        assertEquals(7, Gson().fromJson(sosExtras!!.getString("singleProtect"), SingleProtect::class.java).type)

        // Paging back to 0 must check the course button again, so the buttons follow the pager in
        // both directions.
        pager.currentItem = 0
        idle()
        assertTrue(main.view<RadioButton>(R.id.rbMuseCourse).isChecked)
    }
}
