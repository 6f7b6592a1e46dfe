package com.solnevik.niceday.module_main

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.idle
import com.solnevik.niceday.module_main.MainTestSupport.started
import com.solnevik.niceday.module_main.MainTestSupport.view
import com.solnevik.niceday.module_main.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @After
    fun reset() = MainTestSupport.reset()

    private fun openMine(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab5
        idle()
        return main
    }

    @Test
    fun loggedOutTheTotalsShowAndEveryEntryOpensItsScreen() {
        SpHelper.encode("day_of_year", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 5)
        SpHelper.encode("breathTime", 12L)
        SpHelper.encode("focusTime", 25L)
        SpHelper.encode("museTime", 40L)
        val main = openMine()
        fun text(id: Int) = main.view<TextView>(id).text.toString()
        assertEquals(listOf("12", "25", "40"), listOf(R.id.tvMineBreatheTime, R.id.tvMineFocusTime, R.id.tvMuseTime).map(::text))
        assertEquals("与NiceDay相遇已经5天了", text(R.id.tvXyTime))
        assertEquals(View.GONE, main.view<View>(R.id.tvMineNikeName).visibility)
        for (id in listOf(R.id.tvJoinNice, R.id.tvToLogin, R.id.tvMineUserIconToLogin)) {
            assertEquals(View.VISIBLE, main.view<View>(id).visibility)
            click(main.view(id))
            assertEquals("LoginActivity", started().first)
        }
        val entries = listOf(R.id.llMyplan to "MyPlanActivity", R.id.llMyLike to "MyLikeActivity",
            R.id.llMuseHistory to "MyRecentActivity", R.id.llToSetting to "SettingActivity", R.id.rlMineAboutUs to "AboutUsActivity")
        for ((id, screen) in entries) {
            click(main.view(id))
            assertEquals(screen, started().first)
        }
        click(main.view(R.id.rlFeedBack))
        val (feedback, page) = started()
        assertEquals("X5WebActivity" to "意见反馈", feedback to page!!.getString("WEB_NAME"))
        assertTrue(page.getString("WEB_URL")!!.startsWith("http://feedback.example/feedback/android.html?appid="))
        click(main.view(R.id.rlQa))
        assertEquals("https://help.example/helper.html", started().second!!.getString("WEB_URL"))

        click(main.view(R.id.rlShare))
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        click(share.findViewById(com.solnevik.niceday.lib_base.R.id.rlCancleShare))
        assertFalse(share.isShowing)
    }
}
