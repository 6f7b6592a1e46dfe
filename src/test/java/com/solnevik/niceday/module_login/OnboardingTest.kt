/*
 * Drives the onboarding screens under Robolectric and checks, for each one, what it shows and
 * which activity it starts next. Time is advanced by idling the main looper's scheduler, so
 * delayed routing, vibrations and animations are reached without real waiting. The next launch is
 * read from the application's shadow, which hands out each started intent only once. Stored flags
 * are written through SpHelper before a screen opens and read back after a click. The AppManager
 * activity stack is cleared after each test so that no screen stays held into the next one.
 */
package com.solnevik.niceday.module_login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewRootImpl
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.data.store.UserSelectTypeStore
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.lib_base.web.X5WebActivity as WebPage
import com.solnevik.niceday.module_login.ui.AuthorityReminderActivity
import com.solnevik.niceday.module_login.ui.FininalUserWantSelectActivity
import com.solnevik.niceday.module_login.ui.SimpleTryActivity
import com.solnevik.niceday.module_login.ui.SplashActivity
import com.solnevik.niceday.module_login.ui.SureSelectWantActivity
import com.solnevik.niceday.module_login.ui.UserWantSelectActivity
import com.solnevik.niceday.module_login.ui.WelcomeActivity
import com.zhpan.bannerview.BannerViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * A getter rather than a stored value, so each use asks Robolectric for the application of the
     * test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun clearStack() {
        // activityStack is nullable, and when it is null nothing is cleared.
        AppManager.activityStack?.clear()
    }

    /**
     * Advances the main looper's clock by whole seconds and runs the tasks posted for that span;
     * for example, idle(3) runs work delayed by up to three seconds.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Pops the oldest intent the app has started and not yet handed out, and keeps only its class
     * name. The result is null when none is pending, which tests use to assert that no navigation
     * happened.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * setup() takes the activity through create, start, resume and visible, so views and dialogs
     * built in those callbacks exist before the test inspects them.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun click(view: View) {
        // Lets the work posted while the screen opened run before the click is handled.
        idle(1)
        view.performClick()
    }

    @Test
    fun splashShowsThePrivacyPopupOnAFreshInstallAndAgainOnATap() {
        // Nothing is stored by this test before the splash opens, and the privacy dialog must
        // already be showing.
        val splash = open(SplashActivity::class.java)
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        assertEquals("同意", first.findViewById<TextView>(R.id.tvAgree).text.toString())
        first.dismiss()
        // Tapping the splash background after dismissal must build a new dialog instead of
        // reshowing the first one. assertNotSame checks this by instance identity.
        splash.findViewById<FrameLayout>(R.id.FlWelcome).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(first, second)
        assertTrue(second.isShowing)
        // Neither dialog routes anywhere until one of its buttons is used.
        assertNull(nextStarted())
    }

    @Test
    fun splashRoutesAfterASecondByTheStoredFlags() {
        // route writes the three stored values and opens a new splash. key_welcome = 1 is the
        // value the popup's agree button stores, and with it set the splash routes on its own.
        fun route(showWelcome: Int, user: Boolean): String? {
            SpHelper.encode("key_welcome", 1)
            SpHelper.encode("is_showwelcome", showWelcome)
            // A minimal user_info JSON marks a signed-in user, and removing the key covers the
            // case with none.
            if (user) SpHelper.encode("user_info", "{\"account_id\":\"1\",\"gender\":1,\"register_type\":3,\"uuid\":\"u\"}")
            else SpHelper.removeValueForKey("user_info")
            val splash = open(SplashActivity::class.java)
            // Nothing starts at once: one second of idling triggers the route and finishes the
            // splash.
            assertNull(nextStarted())
            idle(1)
            assertTrue(splash.isFinishing)
            return nextStarted()
        }
        // The four cases: is_showwelcome 1 goes to MainActivity with or without a user. With 0, no
        // user goes to WelcomeActivity and a stored user goes to SimpleTryActivity.
        assertEquals("com.solnevik.niceday.module_main.ui.activity.MainActivity", route(1, false))
        assertEquals(WelcomeActivity::class.java.name, route(0, false))
        assertEquals(SimpleTryActivity::class.java.name, route(0, true))
        assertEquals("com.solnevik.niceday.module_main.ui.activity.MainActivity", route(1, true))
    }

    @Test
    fun privacyPopupOpensThePolicyAgreesOrLeaves() {
        // A var, because a second splash is opened later to test the other button.
        var splash = open(SplashActivity::class.java)
        val detail = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPrivaceDetail)
        val text = detail.text as Spanned
        // single() fails unless the detail text holds exactly one clickable span, and that span
        // must cover exactly the bracketed title.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        // onClick is called directly because a click on part of a TextView's text cannot be
        // performed on the view. It must launch WebPage with WEB_NAME and WEB_URL extras.
        span.onClick(detail)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebPage::class.java.name, web.component!!.className)
        assertEquals("隐私政策", web.getStringExtra("WEB_NAME"))
        // The intent the span produced is fed into a real WebPage activity. That activity must
        // show the name as its title and load the URL from WEB_URL into its web view.
        val page = open(WebPage::class.java, web)
        assertEquals("隐私政策", page.findViewById<TextView>(com.solnevik.niceday.lib_base.R.id.tvWebTitle).text.toString())
        assertEquals(web.getStringExtra("WEB_URL"),
            page.findViewById<com.ydl.webviewlibrary.X5WebView>(com.solnevik.niceday.lib_base.R.id.myX5Web).url)

        // Agreeing stores key_welcome = 1, starts SimpleTryActivity and finishes the splash.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAgree).performClick()
        assertEquals(1, SpHelper.decodeInt("key_welcome"))
        assertEquals(SimpleTryActivity::class.java.name, nextStarted())
        assertTrue(splash.isFinishing)

        // Resetting key_welcome to 0 brings the popup back. The tvZbsy button must then finish the
        // splash without starting anything or changing the flag.
        SpHelper.encode("key_welcome", 0)
        splash = open(SplashActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvZbsy).performClick()
        assertTrue(splash.isFinishing)
        assertNull(nextStarted())
        assertEquals(0, SpHelper.decodeInt("key_welcome"))
    }

    @Test
    fun firstBreathInhalesExhalesThenWelcomes() {
        // The vibrator shadow records each vibrate call, so its length and on/off state can be
        // checked as time advances.
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        val activity = open(SimpleTryActivity::class.java)
        val label = activity.findViewById<TextView>(R.id.tvTryType)
        // The asserts trace this timeline. At 0 s the first phase label shows with a 150 ms
        // vibration. By 3 s the vibration has stopped. At 4 s the label has switched and vibration
        // runs again. By 8 s WelcomeActivity has started and this screen is finishing.
        assertEquals("吸气", label.text.toString())
        assertTrue(vibrator.isVibrating)
        assertEquals(150L, vibrator.milliseconds)
        idle(3)
        assertFalse(vibrator.isVibrating)
        idle(1)
        assertEquals("呼气", label.text.toString())
        assertTrue(vibrator.isVibrating)
        assertNull(nextStarted())
        idle(4)
        assertEquals(WelcomeActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun welcomePagesShowTheirTextsAndMoveOn() {
        val activity = open(WelcomeActivity::class.java)
        // BannerViewPager holds a ViewPager2 as its first child, and that pager holds a
        // RecyclerView. Pages are therefore reached as view holders of the inner list.
        val banner = activity.findViewById<BannerViewPager<*, *>>(R.id.viewpager)
        val pager = banner.getChildAt(0) as ViewPager2
        assertEquals(3, pager.adapter!!.itemCount)
        // pageTitle idles first so the holder for a newly selected page is bound.
        // findViewHolderForAdapterPosition returns null for an unbound position, and the !! then
        // fails the test.
        fun pageTitle(position: Int): String {
            idle(1)
            val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!
            return holder.itemView.findViewById<TextView>(R.id.tvWelcomeTitle).text.toString()
        }
        assertTrue(pageTitle(0).startsWith("冥想 · Mindfulness"))
        val describe = activity.findViewById<TextView>(R.id.tv_describe)
        // Changing to page 1 resets the description to 120 px left and fully transparent. Two
        // seconds later it must be back at 0 and opaque, so its entrance animation has to finish
        // within that time.
        pager.currentItem = 1
        assertEquals(-120f, describe.translationX)
        assertEquals(0f, describe.alpha)
        assertTrue(pageTitle(1).startsWith("疗愈冥想"))
        idle(2)
        assertEquals(0f, describe.translationX)
        assertEquals(1f, describe.alpha)
        click(activity.findViewById(R.id.tvToNext))
        assertEquals(UserWantSelectActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun goalChoiceMarksAndStoresTheGoal() {
        // A var, because a second selection screen is opened to check the default choice.
        var activity = open(UserWantSelectActivity::class.java)
        // Selecting the row swaps its ivGssm icon for ivGssms, while the other rows keep their
        // plain icons. The goal is written to UserSelectTypeStore straight away.
        click(activity.findViewById(R.id.rlGssm))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivGssms).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivGssm).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivMxrm).visibility)
        assertEquals("改善睡眠", UserSelectTypeStore.userSelectType!!.name)
        click(activity.findViewById(R.id.tvUserWantSelectContine))
        assertEquals(SureSelectWantActivity::class.java.name, nextStarted())
        // YouMengUtils.events keeps analytics calls in order as pairs of event name and parameter
        // map. The last pair must carry the chosen goal's name.
        assertEquals("Lead.Option" to mapOf("name" to "改善睡眠"), YouMengUtils.events.last())

        // With the store cleared and no row tapped, continuing must still store a default goal and
        // open the confirmation screen.
        UserSelectTypeStore.userSelectType = null
        activity = open(UserWantSelectActivity::class.java)
        click(activity.findViewById(R.id.tvUserWantSelectContine))
        assertEquals("冥想入门", UserSelectTypeStore.userSelectType!!.name)
        assertEquals(SureSelectWantActivity::class.java.name, nextStarted())
    }

    @Test
    fun goalConfirmationShowsTheGoalAndGoesOnOrBack() {
        // The goal is picked on the selection screen first, because the confirmation screen's
        // texts are compared with the fields of the goal stored in UserSelectTypeStore.
        val chosen = open(UserWantSelectActivity::class.java)
        click(chosen.findViewById(R.id.rlTszz))
        val goal = UserSelectTypeStore.userSelectType!!
        val activity = open(SureSelectWantActivity::class.java)
        assertEquals(goal.resmin_1, activity.findViewById<TextView>(R.id.tvTypeTopDetails).text.toString())
        assertEquals(goal.res_1, activity.findViewById<TextView>(R.id.tvTypeBotTitleOne).text.toString())
        assertEquals(goal.res_2, activity.findViewById<TextView>(R.id.tvTypeBotTitleTwo).text.toString())
        assertEquals(goal.resmin_2, activity.findViewById<TextView>(R.id.tvTypeBotDetailsOne).text.toString())
        assertEquals(goal.resmin_3, activity.findViewById<TextView>(R.id.tvTypeBotDetailsTwo).text.toString())
        // Going on starts the final screen but leaves this one open, so its back button can still
        // be clicked, and that button finishes it.
        click(activity.findViewById(R.id.tvSureToTry))
        assertEquals(FininalUserWantSelectActivity::class.java.name, nextStarted())
        assertFalse(activity.isFinishing)
        click(activity.findViewById(R.id.tvSureTypeBack))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onboardingEndShowsTheFinishPanelThenHomeOrLogin() {
        val activity = open(FininalUserWantSelectActivity::class.java)
        // the window turns visible as on a phone (Robolectric leaves it hidden), so the animation plays
        ViewRootImpl::class.java.getDeclaredMethod("handleAppVisibility", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(activity.window.decorView.viewRootImpl, true)
        // The finish panel starts hidden and is expected to appear once the animation has played.
        val panel = activity.findViewById<View>(R.id.llFinishDz)
        assertEquals(View.GONE, panel.visibility)
        // Each step sleeps 50 ms of wall time and advances the looper by 500 ms. The wait
        // therefore covers an animation driven by either clock. After 10 s of wall time the loop
        // stops and the next assert reports the failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (panel.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvStartDz).visibility)
        // Going home stores is_showwelcome = 1, which the splash routing above sends straight to
        // MainActivity, and stores today's day of year.
        click(activity.findViewById(R.id.tvStartToHome))
        assertEquals(1, SpHelper.decodeInt("is_showwelcome"))
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), SpHelper.decodeInt("day_of_year"))
        assertEquals("com.solnevik.niceday.module_main.ui.activity.MainActivity", nextStarted())
        // The login button is clicked on the same activity instance and must start LoginActivity.
        click(activity.findViewById(R.id.tvToLogin))
        assertEquals("com.solnevik.niceday.module_login.ui.LoginActivity", nextStarted())
    }

    @Test
    fun notificationReminderMirrorsTheSettingAndContinues() {
        // Notifications are turned off in the manager's shadow, so the checkbox must open
        // unchecked to mirror the system setting.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
        notifications.setNotificationsEnabled(false)
        val controller = Robolectric.buildActivity(AuthorityReminderActivity::class.java).setup()
        val box = controller.get().findViewById<CheckBox>(R.id.cbNotifiIsOpen)
        assertFalse(box.isChecked)
        // Tapping the box must open the app's notification settings screen.
        click(box)
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // After the setting is turned on, pausing and resuming the controller must re-read it and
        // check the box.
        notifications.setNotificationsEnabled(true)
        controller.pause().resume()
        assertTrue(box.isChecked)
        // Continuing leads to the goal selection screen.
        click(controller.get().findViewById(R.id.tvAuthContinue))
        assertEquals(UserWantSelectActivity::class.java.name, nextStarted())
    }
}
