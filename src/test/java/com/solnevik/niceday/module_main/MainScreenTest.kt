package com.solnevik.niceday.module_main

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.module_main.ui.activity.MainActivity
import com.solnevik.niceday.module_main.ui.fragment.ExploreFragment
import com.solnevik.niceday.module_main.ui.fragment.MineFragment
import com.solnevik.niceday.module_main.ui.fragment.MuseFragment
import com.solnevik.niceday.module_main.ui.fragment.SleepFragment
import com.solnevik.niceday.module_main.ui.fragment.TodayFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @After
    fun clearStack() {
        AppManager.activityStack?.clear()
    }

    @Test
    fun tabsSwitchPagesAndBarColours() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        fun shown(): Fragment = main.supportFragmentManager.fragments.single { it.isVisible }
        fun colour() = (bar.background as ColorDrawable).color
        assertTrue(shown() is TodayFragment)
        val tabs = listOf(R.id.tab2 to MuseFragment::class.java, R.id.tab3 to SleepFragment::class.java,
            R.id.tab4 to ExploreFragment::class.java, R.id.tab5 to MineFragment::class.java, R.id.tab1 to TodayFragment::class.java)
        for ((tab, page) in tabs) {
            bar.selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, shown().javaClass)
            assertEquals(if (tab == R.id.tab3) 0xFF191A35.toInt() else 0xFFF9F9F9.toInt(), colour())
        }
        assertEquals("page_today_close", main.pagesName)
    }

    @Test
    fun aSecondBackPressWithinTwoSecondsExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        assertEquals(main.getString(R.string.main_press_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
