/*
 * Switches MainActivity to its fourth tab and checks the explore page against the bundled
 * me_temp.json course list rather than fixed names. The featured course and the exercises are
 * picked at random, so expected values are derived from what the screen shows. Every tile must
 * open its screen with no extras.
 */
package com.solnevik.niceday.module_main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.idle
import com.solnevik.niceday.module_main.MainTestSupport.row
import com.solnevik.niceday.module_main.MainTestSupport.started
import com.solnevik.niceday.module_main.MainTestSupport.view
import com.solnevik.niceday.module_main.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExploreTest {

    @After
    fun reset() = MainTestSupport.reset()

    @Test
    fun aRandomFeatureCourseThreeRandomExercisesAndTheTiles() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting tab4 through the bottom navigation and then idling lets the explore page build
        // before its views are read.
        main.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab4
        idle()
        val courses = Gson().fromJson(AssetsJsonUtils().getJson("me_temp.json", main), Array<SeriesCourses>::class.java)
        // single() finds the featured course by its shown title and fails if no course, or more
        // than one, has that name.
        val feature = courses.single { it.name == main.view<TextView>(R.id.tvExploreMuseTitle).text.toString() }
        assertEquals("${feature.name}:${feature.times}天", main.view<TextView>(R.id.tvExploreMuseTime).text.toString())
        click(main.view(R.id.flExplore))
        val (series, seriesExtras) = started()
        // A typeid starting with 7, such as "701", must open the sleep series screen, and any
        // other typeid the normal one.
        assertEquals(if (feature.typeid.startsWith("7")) "SleepSeriesCoursesActivity" else "NormalSeriesCoursesActivity", series)
        assertEquals(feature.typeid, Gson().fromJson(seriesExtras!!.getString("normal_series_courses"), HomeSleep::class.java).typeid)

        val list = main.view<RecyclerView>(R.id.rvExploreMuseHor)
        assertEquals(3, list.adapter!!.itemCount)
        click(row(list, 0))
        val (exercise, extras) = started()
        // The extra key depends on the screen opened: the sleep detail screen uses
        // all_class_resource and the other screen uses today_single_exercise. Both are decoded as
        // AllClassResource JSON.
        val item = Gson().fromJson(extras!!.getString(if (exercise == "SleepMuseDetailActivity") "all_class_resource"
            else "today_single_exercise"), AllClassResource::class.java)
        assertEquals(row(list, 0).findViewById<TextView>(R.id.tvSleepMuseTitle).text.toString(), item.name)
        // The picked exercise must belong to no series (series "0") and must not be of type "9".
        // Type "7" must go to the sleep detail screen.
        assertEquals("0", item.series)
        assertNotEquals("9", item.type)
        assertEquals(if (item.type == "7") "SleepMuseDetailActivity" else "TodaySingleExerciseActivity", exercise)

        val tiles = listOf(R.id.rlSleepStore to "GoodNightStoreActivity", R.id.rlSos to "SosActivity",
            R.id.rlFslt to "RelaxListeningActitity", R.id.ivToHxs to "BreathTrainActivity",
            R.id.ivToZzs to "FocusModeActivity", R.id.rlToSearch to "SearchActivity")
        // Each tile must start its screen, matched by simple name, with extras absent or empty.
        // started() is read once per click so that one tile's launch is not mistaken for the next.
        for ((id, screen) in tiles) {
            click(main.view(id))
            val (started, bundle) = started()
            assertEquals(screen, started)
            assertTrue(bundle == null || bundle.isEmpty)
        }
    }
}
