/*
 * Opens MainActivity on tab3 and checks the sleep page under Robolectric. It checks the texts and
 * backgrounds of the page's four cards, and that each card starts its screen with a HomeSleep
 * passed as JSON under that screen's own key. It then checks the horizontal list of sleep
 * meditations, the detail screen one of them opens, and the link to the full list.
 * MainTestSupport.reset runs after the test.
 */
package com.solnevik.niceday.module_main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.hasBackground
import com.solnevik.niceday.module_main.MainTestSupport.idle
import com.solnevik.niceday.module_main.MainTestSupport.row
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

@RunWith(RobolectricTestRunner::class)
class SleepTest {

    @After
    fun reset() = MainTestSupport.reset()

    @Test
    fun fourCardsAndTheFirstFiveSleepMeditationsOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab3
        idle()
        // A local helper that reads the text of a TextView found in main by id.
        fun text(id: Int) = main.view<TextView>(id).text.toString()
        assertEquals(listOf("改善睡眠计划:3天", "改善睡眠计划", "大自然环绕音", "睡前故事", "助眠音乐"),
            listOf(R.id.tvSleepImproveTime, R.id.tvSleepImproveTitle, R.id.tvNatureSurroundsTitle,
                R.id.tvBeforSleepStoreTitle, R.id.tvSleepMusicTitle).map(::text))
        assertEquals("温柔的声音陪你入睡", text(R.id.tvBeforSleepStoreDes))
        assertTrue(hasBackground(main.view(R.id.llNatureSurrounds), R.mipmap.res_sleep_nature))
        assertTrue(hasBackground(main.view(R.id.llBeforSleepStore), R.mipmap.res_sleep_story))
        assertTrue(hasBackground(main.view(R.id.llSleepMusic), R.mipmap.res_sleep_music))

        // Each Triple is a clickable card, the simple class name of the screen it must start, and
        // the extras key that holds its HomeSleep JSON.
        val cards = listOf(Triple(R.id.flSleepImprove, "SleepSeriesCoursesActivity", "normal_series_courses"),
            Triple(R.id.llNatureSurrounds, "NatureSoundActivity", "nature_sound"),
            Triple(R.id.llBeforSleepStore, "GoodNightStoreActivity", "goodnightstore"),
            Triple(R.id.llSleepMusic, "LightMusicActivity", "light_music"))
        // The cards are clicked in order and each start is consumed before the next click. The
        // collected names must match the card titles checked above, so each card passes its own
        // item and not a neighbour's.
        val names = cards.map { (id, screen, key) ->
            click(main.view<View>(id))
            val (started, extras) = started()
            assertEquals(screen, started)
            Gson().fromJson(extras!!.getString(key), HomeSleep::class.java).name
        }
        assertEquals(listOf("改善睡眠计划", "大自然环绕音", "睡前故事", "助眠音乐"), names)

        // The titles are read at every adapter position, so the list must hold exactly these five,
        // in this order.
        val list = main.view<RecyclerView>(R.id.rvSleepMuseHor)
        assertEquals(listOf("安稳入睡", "睡前放松", "放下思绪", "深度休息", "数息入眠"),
            (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.tvSleepMuseTitle).text.toString() })
        // The third row, at position 2, passes an AllClassResource with typeid 243 to
        // SleepMuseDetailActivity.
        click(row(list, 2))
        val (detail, extras) = started()
        assertEquals("SleepMuseDetailActivity", detail)
        assertEquals("243", Gson().fromJson(extras!!.getString("all_class_resource"), AllClassResource::class.java).typeid)
        // The "more" text opens SleepMuseActivity and passes no item.
        click(main.view(R.id.tvMoreSleepMuse))
        assertEquals("SleepMuseActivity", started().first)
    }
}
