/*
 * Checks the Mine tab of MainActivity logged out and logged in, against a local ApiServer shared
 * by the class. Logged out, the totals and days-since-first-use come from SpHelper values, and
 * each entry is tapped to check the screen or dialog it opens. Logged in, a token obtained by
 * posting a sign-in form to the server is stored in SpHelper. The tab then loads the name and
 * avatar over the network, and pausing and resuming switches the icons when the token is removed
 * or restored.
 */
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
import com.google.gson.JsonParser
import com.solnevik.niceday.module_main.MainTestSupport.waitFor
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.ApiServer
import java.util.Base64
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MineTest {

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server choose a free port; the URL travels in the niceday.server
            // property.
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

    /** Signs a user in on the server as a third-party login does; returns the token. */
    private fun signIn(nickname: String, avatar: String): String {
        // The form mimics a third-party sign-in: register_type 3 and an openid derived from the
        // nickname, so each nickname maps to one account.
        val form = FormBody.Builder().add("openid", "wx-$nickname").add("register_type", "3")
            .add("nickname", nickname).add("avatar", avatar).build()
        val reply = OkHttpClient().newCall(Request.Builder().url(server.url() + "/api/base/signin").post(form).build())
            .execute().body()!!.string()
        // The reply's data field is Base64-encoded JSON, and the token is read from inside it.
        val data = JsonParser.parseString(reply).asJsonObject.get("data").asString
        return JsonParser.parseString(String(Base64.getDecoder().decode(data))).asJsonObject.get("token").asString
    }

    @After
    fun reset() = MainTestSupport.reset()

    private fun openMine(): ActivityController<MainActivity> {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idling after selecting tab5 lets the Mine page attach before its views are read.
        screen.get().view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab5
        idle()
        return screen
    }

    @Test
    fun loggedOutTheTotalsShowAndEveryEntryOpensItsScreen() {
        // Storing today's day of year minus 5 makes the page report 5 days; the three totals are
        // shown as stored.
        SpHelper.encode("day_of_year", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 5)
        SpHelper.encode("breathTime", 12L)
        SpHelper.encode("focusTime", 25L)
        SpHelper.encode("museTime", 40L)
        val main = openMine().get()
        fun text(id: Int) = main.view<TextView>(id).text.toString()
        assertEquals(listOf("12", "25", "40"), listOf(R.id.tvMineBreatheTime, R.id.tvMineFocusTime, R.id.tvMuseTime).map(::text))
        assertEquals("与NiceDay相遇已经5天了", text(R.id.tvXyTime))
        assertEquals(View.GONE, main.view<View>(R.id.tvMineNikeName).visibility)
        // Logged out, all three login prompts are visible and each opens LoginActivity.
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
        // Only the URL prefix is fixed; the appid query value is not checked.
        assertTrue(page.getString("WEB_URL")!!.startsWith("http://feedback.example/feedback/android.html?appid="))
        click(main.view(R.id.rlQa))
        assertEquals("https://help.example/helper.html", started().second!!.getString("WEB_URL"))

        // Share opens a dialog from lib_base whose cancel row closes it.
        click(main.view(R.id.rlShare))
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        click(share.findViewById(com.solnevik.niceday.lib_base.R.id.rlCancleShare))
        assertFalse(share.isShowing)
    }

    @Test
    fun loggedInTheNameAndAvatarComeFromTheServer() {
        val avatar = server.url() + "/files/avatar.png"
        val token = signIn("小林", avatar)
        // With the token stored before the screen opens, the Mine page fetches the profile from
        // the server.
        SpHelper.encode("user_token", token)
        val screen = openMine()
        val main = screen.get()
        val name = main.view<TextView>(R.id.tvMineNikeName)
        // The name arrives over the network, so the looper is pumped until it is filled.
        waitFor { name.text.isNotEmpty() }
        assertEquals("小林", name.text.toString())
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals(View.GONE, main.view<View>(R.id.tvToLogin).visibility)
        val icon = main.view<View>(R.id.tvMineUserIcon)
        assertEquals(View.VISIBLE, icon.visibility)
        // the picture Glide was asked to load into the avatar
        val request = icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)!!
        // The Glide request's model field is private, so it is read by reflection to compare with
        // the avatar URL.
        assertEquals(avatar, request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request))

        // logged out, then in again, on other screens: back on the tab, the matching icon shows
        fun icons() = listOf(R.id.tvMineUserIconToLogin, R.id.tvMineUserIcon).map { main.view<View>(it).visibility }
        // The token is removed or restored while the screen is open; pause and resume make the
        // page re-read it and show the matching icon.
        SpHelper.removeValueForKey("user_token")
        screen.pause().resume()
        assertEquals(listOf(View.VISIBLE, View.GONE), icons())
        SpHelper.encode("user_token", token)
        screen.pause().resume()
        assertEquals(listOf(View.GONE, View.VISIBLE), icons())
    }
}
