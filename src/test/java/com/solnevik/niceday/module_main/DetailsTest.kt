/*
 * Opens the main module's detail screens through ScreenHelp, mostly by route path with arguments
 * packed into a bundle. Each test checks the screen's texts, lists, like state and the activity it
 * starts next. started() returns a pair of the launched activity's simple class name and its
 * extras, and item and resource decode those extras back into beans. reset runs both before and
 * after every test, so ScreenHelp's shared state is cleared at both ends.
 */
package com.solnevik.niceday.module_main

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.data.bean.SingleProtect
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.ScreenHelp.app
import com.solnevik.niceday.module_main.ScreenHelp.bundle
import com.solnevik.niceday.module_main.ScreenHelp.click
import com.solnevik.niceday.module_main.ScreenHelp.entry
import com.solnevik.niceday.module_main.ScreenHelp.item
import com.solnevik.niceday.module_main.ScreenHelp.likes
import com.solnevik.niceday.module_main.ScreenHelp.loaded
import com.solnevik.niceday.module_main.ScreenHelp.open
import com.solnevik.niceday.module_main.ScreenHelp.resource
import com.solnevik.niceday.module_main.ScreenHelp.route
import com.solnevik.niceday.module_main.ScreenHelp.row
import com.solnevik.niceday.module_main.ScreenHelp.started
import com.solnevik.niceday.module_main.ScreenHelp.text
import com.solnevik.niceday.module_main.ScreenHelp.texts
import com.solnevik.niceday.module_main.ui.activity.MyPlansActivity
import com.solnevik.niceday.module_main.ui.activity.NormalMuseDetailActivity
import com.youth.banner.Banner
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsTest {

    @Before
    @After
    fun reset() = ScreenHelp.reset()

    /**
     * Opens the single-exercise route with the catalog entry for typeid under
     * today_single_exercise. item() reads that same key back from later launches.
     */
    private fun exercise(typeid: String) = open<Activity>("/main/TodaySingleExerciseActivity", bundle("today_single_exercise" to entry(typeid)))

    @Test
    fun singleExerciseShowsItsTextsLikesAndPlaysTheChosenVoice() {
        // A like for 201 is inserted first, copied from the catalog entry with a last argument of
        // 1. The screen must therefore open with its like box checked.
        entry("201").run { likes.getinsert(MyLikeBean(201, typeid, name, typename, time, illid, series, type, tag, resmin, 1)) }
        val screen = exercise("201")
        assertEquals(listOf("正念呼吸", "冥想入门·5min", "把注意力放在一呼一吸之间。"),
            listOf(R.id.tvTodaySingleExTitle, R.id.tvTodaySingleExTime, R.id.tvTodaySingleExDes).map { text(screen, it) })
        assertTrue(loaded(screen.findViewById(R.id.ivTodaySingleEx)))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.llVoiceOne, R.id.llVoiceTwo).map { screen.findViewById<View>(it).visibility })
        // The related list holds two entries drawn from a fixed set of three, so only its size and
        // membership are checked, not its order.
        val related = screen.findViewById<RecyclerView>(R.id.rvTodaySingleEx)
        val names = texts(related, R.id.tvTodaySingleExTitle)
        assertEquals(2, names.size)
        assertTrue(names.all { it in listOf("正念呼吸", "身体扫描", "每日冥想") })

        val like = screen.findViewById<CheckBox>(R.id.cbUserLike)
        assertTrue(like.isChecked)
        // Unchecking deletes the stored like, after which getis_like for "201" returns nothing.
        click(like)
        assertTrue(likes.getis_like("201").isEmpty())

        // Choosing the second voice before playing makes the player receive the course under
        // all_seriews_course and resource 2002. The detail screen finishes once the player starts.
        click(screen.findViewById(R.id.llVoiceTwo))
        click(screen.findViewById(R.id.rlTodaySingleMuse))
        val (player, extras) = started()
        assertEquals("MuseMusicPlayerActivity", player)
        assertEquals(listOf("201", "2002"), listOf(item(extras, "all_seriews_course").typeid, resource(extras).rid))
        assertTrue(screen.isFinishing)

        // Entry 242 hides the second voice option and opens the sleep player instead of the normal
        // one.
        val sleep = exercise("242")
        assertEquals(View.GONE, sleep.findViewById<View>(R.id.llVoiceTwo).visibility)
        click(sleep.findViewById(R.id.rlTodaySingleMuse))
        assertEquals("SleepLightMusicPlayerActivity", started().first)
        val sleepRelated = sleep.findViewById<RecyclerView>(R.id.rvTodaySingleEx)
        val first = texts(sleepRelated, R.id.tvTodaySingleExTitle)[0]
        // A tap on a related row opens another exercise screen for that row's entry, matched by
        // the name the row shows.
        click(row(sleepRelated, 0))
        val (again, againExtras) = started()
        assertEquals("TodaySingleExerciseActivity", again)
        assertEquals(first, item(againExtras, "today_single_exercise").name)
    }

    private fun bannerPage(screen: Activity): View {
        // The visible banner page is the view holder at the pager's currentItem inside the
        // ViewPager2's inner RecyclerView. The !! fails the test if that holder is not bound.
        val pager = screen.findViewById<Banner<*, *>>(R.id.bannerSos).viewPager2
        return ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!).itemView
    }

    @Test
    fun sosOfAGoalShowsItsPracticesAndOpensThem() {
        // The goal's texts must appear as the title, description and list title. The banner's
        // realCount of 2 counts its real pages without any looping copies.
        val goal = SingleProtect(1002, 3, "情绪调节", "温和地照顾情绪", 2, "情绪调节", R.mipmap.ic_single_protect_3)
        val screen = open<Activity>("/main/SosActivity", bundle("singleProtect" to goal))
        assertEquals(listOf("情绪调节", "温和地照顾情绪", "情绪调节"), listOf(R.id.tvSosTitle, R.id.tvSosDes, R.id.tvListTitle).map { text(screen, it) })
        val list = screen.findViewById<RecyclerView>(R.id.rvSos)
        assertEquals(listOf("觉察情绪", "舒缓压力"), texts(list, R.id.tvSosTitle))
        assertEquals(2, screen.findViewById<Banner<*, *>>(R.id.bannerSos).realCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cirIndicator).visibility)

        val page = bannerPage(screen)
        val pageName = page.findViewById<TextView>(R.id.tvSosBannerTypeName).text.toString()
        // Clicking the visible banner page opens that page's exercise, matched by the name it
        // shows.
        click(page)
        val (opened, extras) = started()
        assertEquals("TodaySingleExerciseActivity", opened)
        assertEquals(pageName, item(extras, "today_single_exercise").name)
        click(row(list, 1))
        // Row 1 of the list must open entry 212.
        assertEquals("212", item(started().second, "today_single_exercise").typeid)
    }

    @Test
    fun sosFromExploreShowsTheSosSet() {
        // Opened by route with no arguments, as the explore tile does, the SOS screen falls back
        // to its own title and a list of four practices.
        val screen = route<Activity>("/main/SosActivity")
        assertEquals("SOS", text(screen.get(), R.id.tvSosTitle))
        assertEquals(listOf("觉察情绪", "舒缓压力", "专注呼吸", "安稳入睡"), texts(screen.get().findViewById(R.id.rvSos), R.id.tvSosTitle))
        // The close event is logged on pause, so the analytics record is checked right after
        // pause() on the controller.
        screen.pause()
        assertEquals("page_sos_close" to mapOf("page_sos_close" to "1"), YouMengUtils.events.last())
    }

    @Test
    fun plansAboutAndTheUnroutedScreensShowTheirContent() {
        // The plan screen opened by route finishes from its back button, while MyPlansActivity
        // built directly must simply open without finishing.
        val plan = open<Activity>("/main/MyPlanActivity")
        click(plan.findViewById(R.id.ivMyPlanBack))
        assertTrue(plan.isFinishing)
        assertFalse(Robolectric.buildActivity(MyPlansActivity::class.java).setup().get().isFinishing)

        // The course is passed under normal_series_courses, the same key the explore page uses for
        // series screens, and the detail icon must end up loaded.
        val course = HomeSleep("1021", "改善睡眠计划", "三天养成好睡眠", "1", "1", "", 3, "7", "701")
        val detail = Robolectric.buildActivity(NormalMuseDetailActivity::class.java,
            android.content.Intent(app, NormalMuseDetailActivity::class.java).putExtras(bundle("normal_series_courses" to course))).setup().get()
        assertTrue(loaded(detail.findViewById<ImageView>(R.id.ivNormalDetailsIcon)))

        val about = open<Activity>("/main/AboutUsActivity")
        val shown = mutableListOf<String>()
        // walk collects the text of every TextView in the window depth-first, so the about texts
        // are found without knowing their view ids.
        fun walk(v: View) { if (v is TextView) shown += v.text.toString(); if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(about.window.decorView)
        assertTrue(shown.containsAll(listOf("NiceDay", "版本 1.0.0")))
        click(about.findViewById(R.id.ivAboutUsBack))
        assertTrue(about.isFinishing)
    }
}
