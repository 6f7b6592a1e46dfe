/*
 * Checks MainActivity's tab switching, its double back-press exit and its update check against a
 * local ApiServer shared by the class. Each test sets the versions the server reports, opens
 * MainActivity with storage permission granted, and waits on the main looper for the dialog that
 * the network reply produces. After each test the activity stack is cleared, the server is set
 * back to a version that needs no update, and FileProvider's static cache is emptied.
 */
package com.solnevik.niceday.module_main

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.module_main.ui.activity.MainActivity
import com.solnevik.niceday.module_main.ui.fragment.ExploreFragment
import com.solnevik.niceday.module_main.ui.fragment.MineFragment
import com.solnevik.niceday.module_main.ui.fragment.MuseFragment
import com.solnevik.niceday.module_main.ui.fragment.SleepFragment
import com.solnevik.niceday.module_main.ui.fragment.TodayFragment
import com.solnevik.niceday.module_main.viewmodel.MainViewModel
import com.solnevik.niceday.module_main.MainTestSupport.waitFor
import com.solnevik.niceday.module_main.MainTestSupport.withText
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server pick a free port; its URL is published in the niceday.server
            // property and cleared after the class.
            server = ApiServer.start(0)
            System.setProperty("niceday.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("niceday.server")
            server.stop()
        }
    }

    /** MainActivity with storage allowed: it asks the server for the latest version. */
    private fun openWithStorage(): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun updateDialog(): Dialog {
        // The version check answers from another thread, so the looper is pumped until a dialog
        // shows or 10 s pass.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @After
    fun clearStack() {
        AppManager.activityStack?.clear()
        // Reporting "1.0.0" for both values means later tests get no update dialog, as the last
        // test case shows.
        server.setLatestVersion("1.0.0", "1.0.0")
        // each test has its own data folder; FileProvider keeps the first one in a static cache
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun tabsSwitchPagesAndBarColours() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // single fails if more than one fragment is visible, so hidden pages must really be
        // hidden.
        fun shown(): Fragment = main.supportFragmentManager.fragments.single { it.isVisible }
        fun colour() = (bar.background as ColorDrawable).color
        assertTrue(shown() is TodayFragment)
        val tabs = listOf(R.id.tab2 to MuseFragment::class.java, R.id.tab3 to SleepFragment::class.java,
            R.id.tab4 to ExploreFragment::class.java, R.id.tab5 to MineFragment::class.java, R.id.tab1 to TodayFragment::class.java)
        for ((tab, page) in tabs) {
            bar.selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, shown().javaClass)
            // tab3 expects its own bar colour and every other tab the same light one; the list
            // ends on tab1 so the Today state is checked last.
            assertEquals(if (tab == R.id.tab3) 0xFF191A35.toInt() else 0xFFF9F9F9.toInt(), colour())
        }
        assertEquals("page_today_close", main.pagesName)
    }

    @Test
    fun aSecondBackPressWithinTwoSecondsExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only toasts; the second, within two seconds, finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.main_press_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun anOlderAppShowsTheUpdateDownloadsItAndAsksTheSystemToInstall() {
        // Latest 1.2.0 with second value 1.0.0 gives an optional update; the dialog names the
        // version, and "立即升级" closes it and starts the download.
        server.setLatestVersion("1.2.0", "1.0.0")
        val main = openWithStorage()
        val dialog = updateDialog()
        val root = dialog.window!!.decorView
        assertTrue(withText(root, "新版本 1.2.0 已发布") != null)
        withText(root, "立即升级")!!.performClick()
        assertFalse(dialog.isShowing)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor { app.peekNextStartedActivity() != null }
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The downloaded file is named from the version and holds the server's body; install is
        // requested through an ACTION_VIEW intent with the package-archive type.
        assertEquals("NiceDay update placeholder\n", File(main.filesDir, "NiceDayv1.2.0.apk").readText())
    }

    @Test
    fun aForcedUpgradeKeepsTheDialogAndTheCurrentVersionShowsNone() {
        // With second value 1.1.0 the update is forced: there is no "以后再说" button and back does
        // not close the dialog.
        server.setLatestVersion("1.2.0", "1.1.0")
        openWithStorage()
        val dialog = updateDialog()
        val root = dialog.window!!.decorView
        assertEquals(null, withText(root, "以后再说"))
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.dismiss()

        server.setLatestVersion("1.0.0", "1.0.0")
        openWithStorage()
        MainTestSupport.idle(2)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun versionsCompareByTheNumbersOfTheirParts() {
        val app = RuntimeEnvironment.getApplication()
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        installed.versionName = "1.9.0"
        server.setLatestVersion("1.10.0", "1.10.0")
        openWithStorage()
        assertEquals(null, withText(updateDialog().window!!.decorView, "以后再说"))
        ShadowDialog.getLatestDialog().dismiss()

        installed.versionName = "1.10.0"
        server.setLatestVersion("1.9.0", "1.9.0")
        // Waiting for versionCodeLive ensures the server has answered, so the missing dialog means
        // no update rather than no reply yet.
        val answer = ViewModelProvider(openWithStorage()).get(MainViewModel::class.java).versionCodeLive
        waitFor { answer.value != null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
