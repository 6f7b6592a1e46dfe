/*
 * Drives the app's settings, update check, notice switches, personal info, feedback and web upload
 * screens under Robolectric, against an ApiServer that the companion starts once for the whole
 * class. Screens are opened either directly or by following a route to the intent it starts, and
 * every controller is recorded so the @After step can tear it down, reset the server's versions,
 * empty AppManager's stack and clear FileProvider's cache. The server answers on its own thread,
 * so tests poll with waitFor, which keeps draining the main looper until a condition holds. The
 * post helper calls the server directly, both to prepare data and to check what a screen saved.
 */
package com.solnevik.niceday.module_main.mine

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.config.AppConstants
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.web.X5WebActivity
import com.solnevik.niceday.module_login.ui.LoginActivity
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.ui.activity.mine.FeedBackActivity
import com.solnevik.niceday.module_main.ui.activity.mine.MessageNoticeActivity
import com.solnevik.niceday.module_main.ui.activity.mine.SettingActivity
import com.solnevik.niceday.module_main.ui.activity.mine.UserInforActivity
import com.ydl.webviewlibrary.X5WebView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import server.ApiServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineSettingsTest {

    /**
     * The server lives for the whole class. It is started before the first test with 0 passed as
     * its port, and its url is published as the "niceday.server" system property. The property is
     * cleared before the server stops.
     */
    companion object {
        private lateinit var server: ApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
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

    /**
     * This is a getter rather than a stored value, so each access returns the application of the
     * test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Every screen a test opens, destroyed after it so that no stale screen observes the app's events. */
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @After
    fun clearStack() {
        // runCatching lets the remaining screens be torn down even when one fails to pause, stop
        // or destroy. The list needs no clearing, because JUnit builds a new test instance for
        // each test.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        // Both server versions go back to 1.0.0, so an update test that fails partway does not
        // leave later tests offered an update.
        server.setLatestVersion("1.0.0", "1.0.0")
        AppManager.activityStack?.clear()
        // each test has its own data folder; FileProvider keeps the first one in a static cache
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Advances the main looper's clock by the given number of seconds and runs every task that
     * falls due on the way.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until the condition holds, while the server answers on its own thread. */
    private fun waitFor(condition: () -> Boolean) {
        // The ten seconds are counted in nanoseconds on the real clock, not the looper's, because
        // the server thread answers in real time.
        val end = System.nanoTime() + 10_000_000_000
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < end)
            // The sleep gives the server thread time to answer. idle then runs the callbacks that
            // the answer posted, without moving the looper's clock.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Takes the next started intent off the application's queue, so each call sees a different
     * launch. It returns null once nothing more has been started.
     */
    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * setup() takes the screen through create, start, post-create, resume and visible. The
     * controller is recorded so that clearStack tears it down.
     */
    private fun <T : Activity> controller(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { controllers += it }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = controller(cls, intent).get()

    /** Opens the screen that a route leads to, the way the app's callers do. */
    private fun route(path: String): Activity {
        // RouteCenter starts its activity through the application. The resulting intent is taken
        // from the app's queue and replayed into a Robolectric controller, which gives a live
        // screen.
        RouteCenter.navigate(path)
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * The clock moves on a second before the tap. After the tap, idle runs everything the tap
     * queued without moving the clock, so assertions after a click see its immediate effects.
     */
    private fun click(view: View) {
        idle(1)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pre-order walk: the view comes first, then each child's subtree in child order. This order
     * is what lets the birthday test take the dialog's first three NumberPickers as year, month
     * and day.
     */
    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * Only the newest dialog is searched, and a TextView's whole text must match exactly. It
     * returns null when no dialog was shown or no TextView has that text, which lets tests check
     * that a button is absent.
     */
    private fun dialogText(text: String): View? =
        ShadowDialog.getLatestDialog()?.window?.decorView?.all()?.firstOrNull { it is TextView && it.text.toString() == text }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Blocks on an RxHttp form post to the server. The Authorization header is added only when a
     * token is given, and the fields are added in argument order. The reply's "data" field is a
     * Base64 string whose decoded text is itself a JSON object, and that object is returned.
     */
    private fun post(path: String, token: String?, vararg fields: Pair<String, Any>): JsonObject = runBlocking {
        var request = RxHttp.postForm("https://api.example$path")
        if (token != null) request = request.addHeader("Authorization", token)
        fields.forEach { request = request.add(it.first, it.second) }
        val data = JsonParser.parseString(request.toClass<String>().await()).asJsonObject["data"].asString
        JsonParser.parseString(String(Base64.decode(data, Base64.DEFAULT))).asJsonObject
    }

    /** Signs a WeChat user in as the login screen does and keeps the token as the app does. */
    private fun signInWithNickname(openid: String, nickname: String): String {
        // The openid, register type 3 and nickname are sent together. The token in the reply is
        // stored under "user_token", the key the screens read.
        val token = post("/api/base/signin", null, "openid" to openid, "register_type" to 3, "nickname" to nickname)["token"].asString
        SpHelper.encode("user_token", token)
        return token
    }

    @Test
    fun settingsShowTheUserAndOpenTheirPagesAndLogOut() {
        signInWithNickname("wx-moon", "小月")
        val settings = route("/main/SettingActivity")
        // The nickname comes from the server, so the test waits for it instead of asserting right
        // after setup.
        waitFor { settings.text(R.id.tvNikeName) == "小月" }
        assertEquals(View.GONE, settings.findViewById<View>(R.id.toLogin).visibility)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.tvLoginOut).visibility)
        assertEquals("Version 1.0.0", settings.text(R.id.tvVersionCode))

        // The privacy row opens the in-app web screen, with its title and page address passed as
        // extras.
        click(settings.findViewById(R.id.rlYszc))
        val web = shadowOf(app).nextStartedActivity
        assertEquals(X5WebActivity::class.java.name, web.component!!.className)
        assertEquals("隐私政策", web.getStringExtra("WEB_NAME"))
        assertEquals("https://static.example/privacy.html", web.getStringExtra("WEB_URL"))
        click(settings.findViewById(R.id.rlMessageNotice))
        assertEquals(MessageNoticeActivity::class.java.name, started())
        click(settings.findViewById(R.id.rlToUserInfor))
        assertEquals(UserInforActivity::class.java.name, started())

        click(settings.findViewById(R.id.tvLoginOut))
        // Cancelling the sign-out dialog must close it and keep the token. Only the confirming
        // choice clears the token, starts the login screen and finishes settings.
        click(dialogText("取消")!!)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(SpHelper.decodeString("user_token").isNullOrEmpty())
        click(settings.findViewById(R.id.tvLoginOut))
        click(dialogText("退出登录")!!)
        assertTrue(SpHelper.decodeString("user_token").isNullOrEmpty())
        assertEquals(LoginActivity::class.java.name, started())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun loggedOutSettingsOfferTheLogin() {
        // With no token stored, the signed-out layout hides sign-out and the personal info row,
        // and the login link opens the login screen.
        val settings = route("/main/SettingActivity")
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tvLoginOut).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.rlToUserInfor).visibility)
        click(settings.findViewById(R.id.toLogin))
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun updateCheckAsksTheServerAndOffersTheUpdate() {
        // There are three rounds against installed version 1.0.0. An equal latest version gives
        // the up-to-date toast. 1.2.0 with 1.0.0 as the second value gives a dialog that can be
        // put off, and accepting it downloads NiceDayv1.2.0.apk into filesDir. 1.3.0 with 1.1.0
        // gives a dialog that names v1.1.0 and has no option to put it off.
        val settings = open(SettingActivity::class.java)
        click(settings.findViewById(R.id.rlCheckVersion))
        waitFor { ShadowToast.getTextOfLatestToast() == "目前已经是最新版本！" }

        server.setLatestVersion("1.2.0", "1.0.0")
        click(settings.findViewById(R.id.rlCheckVersion))
        waitFor { dialogText("发现新版本 v1.2.0") != null }
        assertTrue(dialogText("以后再说") != null)
        click(dialogText("立即升级")!!)
        waitFor { File(app.filesDir, "NiceDayv1.2.0.apk").isFile }

        server.setLatestVersion("1.3.0", "1.1.0")
        click(settings.findViewById(R.id.rlCheckVersion))
        waitFor { dialogText("发现新版本 v1.1.0") != null }
        // assertNull works here because dialogText returns null when no text in the dialog
        // matches.
        assertNull(dialogText("以后再说"))
        server.setLatestVersion("1.0.0", "1.0.0")
    }

    @Test
    fun updateCheckComparesTheVersionsPartsAsNumbers() {
        // The shadow's mutable PackageInfo changes the version the app reads back for itself,
        // without reinstalling anything.
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        installed.versionName = "1.10.0"
        // Parts are compared as numbers. For 1.10.0 installed against 1.9.0, the second parts are
        // 10 and 9, so the installed version is newer and no update is offered. Compared as text,
        // "1.9.0" would rank above "1.10.0".
        server.setLatestVersion("1.9.0", "1.9.0")
        val settings = open(SettingActivity::class.java)
        click(settings.findViewById(R.id.rlCheckVersion))
        waitFor { ShadowToast.getTextOfLatestToast() == "目前已经是最新版本！" }

        installed.versionName = "1.9.0"
        // Here the order is reversed: installed 1.9.0 against latest 1.10.0, so the dialog offers
        // v1.10.0. With 1.0.0 as the second value, the update can still be put off.
        server.setLatestVersion("1.10.0", "1.0.0")
        click(settings.findViewById(R.id.rlCheckVersion))
        waitFor { dialogText("发现新版本 v1.10.0") != null }
        assertTrue(dialogText("以后再说") != null)
    }

    @Test
    fun notificationSwitchMirrorsTheSystemAndVibrationSwitchSetsTheFlag() {
        // Notifications start disabled and the vibration flag starts off. Both are set before the
        // screen is built, so its first read sees them.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notifications.setNotificationsEnabled(false)
        AppConstants.Constants.isVirating = false
        val controller = controller(MessageNoticeActivity::class.java)
        val notice = controller.get()
        val system = notice.findViewById<CheckBox>(R.id.cbSysMessageNotice)
        assertFalse(system.isChecked)
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.llOpenNotic).visibility)
        click(system)
        // The checkbox cannot enable notifications itself. Tapping it sends the user to the
        // system's notification settings for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        notifications.setNotificationsEnabled(true)
        // Pausing and resuming makes the screen read the system state again. Notifications enabled
        // elsewhere then tick the box and hide the hint.
        controller.pause().resume()
        assertTrue(system.isChecked)
        assertEquals(View.GONE, notice.findViewById<View>(R.id.llOpenNotic).visibility)

        val vibration = notice.findViewById<CheckBox>(R.id.cbVibrator)
        assertFalse(vibration.isChecked)
        click(vibration)
        assertTrue(AppConstants.Constants.isVirating)
        val vibrator = app.getSystemService(Vibrator::class.java)
        // A five-second vibration is started so that turning the switch off can be seen to cancel
        // it, through the shadow's isCancelled.
        vibrator.vibrate(VibrationEffect.createOneShot(5000, VibrationEffect.DEFAULT_AMPLITUDE))
        click(vibration)
        assertFalse(AppConstants.Constants.isVirating)
        assertTrue(shadowOf(vibrator).isCancelled)
    }

    @Test
    fun personalInfoShowsTheServersValuesAndSendsChanges() {
        // The account is prepared on the server first. Gender 1 and a birth date are sent, and the
        // token carried by that reply replaces the stored one.
        val token = server.signIn("13900000008")
        SpHelper.encode("user_token", post("/api/appuser/update", token, "gender" to 1, "date_of_birth" to "1990-05-17")["token"].asString)
        var info = open(UserInforActivity::class.java)
        // Seeing the birth date means the server's values have arrived. Gender 1 must then show as
        // 男.
        waitFor { info.text(R.id.tvUserBirday) == "1990-05-17" }
        assertEquals("男", info.text(R.id.tvUserSex))
        val accountId = post("/api/appuser/info", token)["account_id"].asString
        assertEquals(accountId, info.text(R.id.tvNiceDayId))

        click(info.findViewById(R.id.rlChooseSex))
        // Choosing 女 must show at once and finish the screen after saving. The server must then
        // hold gender 0, read with the stored token.
        click(dialogText("女")!!)
        assertEquals("女", info.text(R.id.tvUserSex))
        waitFor { info.isFinishing }
        assertEquals(0, post("/api/appuser/info", SpHelper.decodeString("user_token"))["gender"].asInt)

        info = open(UserInforActivity::class.java)
        click(info.findViewById(R.id.rlUserBirthDay))
        val picker = ShadowDialog.getLatestDialog()
        assertTrue(dialogText("出生日期") != null)
        // Destructuring takes the first three NumberPickers in walk order as year, month and day.
        // The year range is checked as 1900 to 2050.
        val (year, month, day) = picker.window!!.decorView.all().filterIsInstance<NumberPicker>()
        assertEquals(1900, year.minValue)
        assertEquals(2050, year.maxValue)
        year.value = 1992
        month.value = 2
        // 1992-02-29 is a leap day, so the picker must accept day 29 in month 2 for that year. The
        // date is then expected both on screen and on the server.
        day.value = 29
        click(dialogText("确定")!!)
        assertEquals("1992-02-29", info.text(R.id.tvUserBirday))
        waitFor { info.isFinishing }
        assertEquals("1992-02-29", post("/api/appuser/info", SpHelper.decodeString("user_token"))["date_of_birth"].asString)
    }

    @Test
    fun personalInfoShowsTheServersError() {
        // A token the server rejects must produce the server's message as a toast and send the
        // user to the login screen.
        SpHelper.encode("user_token", "expired")
        open(UserInforActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "请重新登录" }
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun feedbackNeedsText() {
        val feedback = open(FeedBackActivity::class.java)
        // Whitespace alone counts as empty: the screen shows the warning and stays open. Real text
        // is sent, a success toast is shown and the screen finishes.
        feedback.findViewById<EditText>(R.id.etFeedBack).setText("   ")
        click(feedback.findViewById(R.id.tvFeedBackSubmit))
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.etFeedBack).setText("呼吸练习很有用")
        click(feedback.findViewById(R.id.tvFeedBackSubmit))
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun webPageUploadsThePickedImage() {
        val intent = Intent(app, X5WebActivity::class.java)
            .putExtra("WEB_NAME", "意见反馈").putExtra("WEB_URL", "https://static.example/feedback.html")
        val permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        /** Opens the page, taps its upload link and answers the permission request the link makes. */
        fun tapUploadLink(grant: Int): Pair<X5WebActivity, android.webkit.WebView> {
            val page = open(X5WebActivity::class.java, intent)
            val web = page.findViewById<X5WebView>(com.solnevik.niceday.lib_base.R.id.myX5Web).view as android.webkit.WebView
            // The custom-scheme address is intercepted (the call returns true) and starts a
            // permission request instead of loading a page.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "protocol://getfilecode#filecodecallback"))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).nextStartedActivityForResult.intent.action)
            val request = shadowOf(page).lastRequestedPermission
            assertEquals(permissions, request.requestedPermissions.toList())
            // Granting takes two steps: the shadow's grant, so later permission checks pass, and
            // the result callback with a grant for each of the three permissions.
            if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*request.requestedPermissions)
            page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3) { grant })
            idle(1)
            return page to web
        }

        val (page, web) = tapUploadLink(PackageManager.PERMISSION_GRANTED)
        assertEquals("意见反馈", page.findViewById<TextView>(com.solnevik.niceday.lib_base.R.id.tvWebTitle).text.toString())
        assertEquals("https://static.example/feedback.html", shadowOf(web).lastLoadedUrl)
        // Ordinary https addresses are not intercepted, so the web view loads them itself.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://static.example/faq.html"))
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(666, picker.requestCode)
        // Once permissions are granted, the page starts the picture picker for a result.
        assertEquals(PictureSelectorActivity::class.java.name, picker.intent.component!!.className)
        // A cancelled pick must be answered with a toast.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals("已经取消选择", ShadowToast.getTextOfLatestToast())

        // A picked file path is read from disk, and its bytes reach the page's filecodecallback
        // Base64-encoded, through a javascript: URL.
        val image = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, 1, 2, 3)) }
        val media = LocalMedia().apply { path = image.path }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        assertEquals("javascript:filecodecallback('${Base64.encodeToString(image.readBytes(), Base64.DEFAULT)}')",
            shadowOf(web).lastLoadedUrl)
        // A content URI has no file behind it, so its bytes are served through the shadow content
        // resolver. The page must read them that way and pass on the same Base64 form.
        val gallery = Uri.parse("content://media/external/images/media/7")
        shadowOf(page.contentResolver).registerInputStreamSupplier(gallery) { byteArrayOf(-1, -40, 9).inputStream() }
        val fromGallery = LocalMedia().apply { path = gallery.toString() }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(fromGallery)))
        assertEquals("javascript:filecodecallback('${Base64.encodeToString(byteArrayOf(-1, -40, 9), Base64.DEFAULT)}')",
            shadowOf(web).lastLoadedUrl)

        // With permissions revoked and every result denied, the page only shows a warning and
        // never starts the picker, so nextStartedActivityForResult is null.
        shadowOf(app).denyPermissions(*permissions.toTypedArray())
        val refused = tapUploadLink(PackageManager.PERMISSION_DENIED).first
        assertEquals("相机和文件读写为必要权限,否者将影响功能使用！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(refused).nextStartedActivityForResult)
    }
}
