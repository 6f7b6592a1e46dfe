/*
 * Runs the finish sheet shown after a lesson against the like and recent stores of a real
 * MainActivity, then checks that the Muse tab reads what the sheet stored. Both stores are emptied
 * first, the sheet is shown twice for one lesson, and the like box is ticked and unticked with an
 * assertion after each step. The last step switches tabs and reads the finished-day count the
 * course list derives from the stored recent. MainTestSupport.reset runs after the test to restore
 * the time zone and clear the activity stack.
 */
package com.solnevik.niceday.module_main

import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.view.FinishBotPopView
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.idle
import com.solnevik.niceday.module_main.MainTestSupport.row
import com.solnevik.niceday.module_main.MainTestSupport.view
import com.solnevik.niceday.module_main.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LikesRecentsTest {

    @After
    fun reset() = MainTestSupport.reset()

    @Test
    fun theFinishSheetStoresARecentAndTogglesTheLikeThatTheListsRead() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The !! makes the test fail at once if either store helper returns null.
        val likes = MyLike.getMyLike(main)!!
        val recents = MyRecent.getMyRecent(main)!!
        // The exact counts asserted below assume both tables start empty.
        likes.myLikeBeanDaoDao.deleteAll()
        recents.myRecentBeanDaoDao.deleteAll()
        // single fails unless exactly one bundled lesson has typeid 102 and clid 2, so a change to
        // class_temp.json shows up here.
        val lesson = Gson().fromJson(AssetsJsonUtils().getJson("class_temp.json", main), Array<AllClassResource>::class.java)
            .single { it.typeid == "102" && it.clid == "2" }

        // The sheet is shown twice for the same lesson, and the next line still expects one recent
        // row, so a repeated finish must not add a second entry.
        repeat(2) { XPopup.Builder(main).asCustom(FinishBotPopView(main, lesson, 0)).show() }
        assertEquals(listOf("冥想初体验 第2天"), recents.getis_like("102", "2").map { it.name })
        assertEquals(1, recents.getquest_true("").size)
        // The checkbox id comes from lib_base's R because the sheet's layout lives there;
        // getLatestDialog is the second sheet shown above.
        val like = ShadowDialog.getLatestDialog().findViewById<CheckBox>(com.solnevik.niceday.lib_base.R.id.cbLike)
        click(like)
        // Liking stores a row under typeId 102 that a name search for "初体验" also finds; the second
        // click must remove it again.
        assertEquals(listOf("102"), likes.getis_like("102").map { it.typeId })
        assertEquals(1, likes.getquest_like("初体验").size)
        click(like)
        assertEquals(0, likes.getis_like("102").size)

        // Idling lets the Muse page build its list. The course row at position 1 is expected to
        // show 1 finished day, matching the single recent stored above.
        main.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab2
        idle()
        val course = row(main.view<RecyclerView>(R.id.rvMuseCourse), 1)
        assertEquals("1", course.findViewById<TextView>(R.id.tvMuseCourseFinishDays).text.toString())
    }
}
