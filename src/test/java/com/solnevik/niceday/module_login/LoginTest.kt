/*
 * Tests that drive the login screens under Robolectric and check what they show, which screen they
 * start and what the local ApiServer records. One server runs for the whole class, and its URL is
 * published as the niceday.server system property before any test starts. Looper time is virtual:
 * idle moves it forward for countdowns, while waitFor polls in real time for replies coming from
 * the server's thread. Each sign-in is checked end to end by reading back the stored user_token
 * and asking the server whose it is through userOf.
 */
package com.solnevik.niceday.module_login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.data.api.ApiService
import com.solnevik.niceday.lib_base.data.api.getMsg
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_login.ui.LoginActivity
import com.solnevik.niceday.module_login.ui.LoginByPhoneCodeFirstActivity
import com.solnevik.niceday.module_login.ui.LoginByPhoneCodeSecondActivity
import com.solnevik.niceday.module_login.ui.MessageLoginActivity
import com.solnevik.niceday.module_login.view.SecurityCodeView
import com.solnevik.niceday.module_login.webdetail.X5WebActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.ServerSetting
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import server.ApiServer
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server pick a free port; url() then carries the port it got.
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

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun clearStack() {
        // Clears the activities tracked by AppManager after each test so one test's screens don't
        // carry into the next; nothing happens when the stack is null.
        AppManager.activityStack?.clear()
    }

    /**
     * Moves the paused main looper forward by that many seconds and runs everything due in that
     * span, with no real waiting.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until the condition holds, while the server answers on its own thread. */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is ten seconds of real time in nanoseconds; past it the assertion fails the
        // test with "timed out" instead of looping forever.
        val end = System.nanoTime() + 10_000_000_000
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Each call takes one started intent off the queue, so a second call gives the next one, or
     * null.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * setup() takes the activity through create, start and resume, so its views are ready when
     * this returns.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun click(view: View) {
        // One second of looper time runs first, so work posted before the click, short delays
        // included, is done when the click happens.
        idle(1)
        view.performClick()
    }

    /**
     * The view itself followed by every descendant, in pre-order.
     */
    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * first throws NoSuchElementException when no TextView has exactly this text, so a call used
     * only for its effect acts as an assertion.
     */
    private fun View.withText(text: String): View = all().first { it is TextView && it.text.toString() == text }

    /**
     * Text of the latest toast, or null if none has been shown since the last reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The user behind a token, as /api/appuser/info answers it. */
    private fun userOf(token: String) = runBlocking {
        // runBlocking waits for the reply on the test thread; the reply's data field is Base64
        // text of the user's JSON.
        val reply = RxHttp.postForm("https://api.example" + ApiService.userInfor).addHeader("Authorization", token)
            .toClass<String>().await()
        val data = JsonParser.parseString(reply).asJsonObject["data"].asString
        JsonParser.parseString(String(Base64.decode(data, Base64.DEFAULT))).asJsonObject
    }

    @Test
    fun phoneNumberScreenNeedsConsentAndElevenDigits() {
        // Each button gets a fresh screen with consent unchecked, and the toast is reset before
        // each click so a toast from the previous round can't pass the check.
        for (id in listOf(R.id.ivWxLogin, R.id.ivQqLogin, R.id.ivWbLogin)) {
            ShadowToast.reset()
            click(open(LoginByPhoneCodeFirstActivity::class.java).findViewById(id))
            assertEquals("请先同意隐私协议！", toast())
        }
        val activity = open(LoginByPhoneCodeFirstActivity::class.java)
        val phone = activity.findViewById<EditText>(R.id.etUserPhoneNum)
        val getCode = activity.findViewById<TextView>(R.id.tvGetPhoneCode)
        // Seven digits leave the get-code button unclickable; eleven make it clickable.
        phone.setText("1380013")
        assertFalse(getCode.isClickable)
        phone.setText("13800138000")
        assertTrue(getCode.isClickable)
        click(getCode)
        assertEquals("请先同意隐私协议！", toast())
        assertNull(nextStarted())

        activity.findViewById<CheckBox>(R.id.cbLogin).isChecked = true
        // performClick calls the listener even on a view that is not clickable, so the short
        // number reaches the number check and gives its toast.
        phone.setText("138")
        click(getCode)
        assertEquals("请输入正确的手机号！", toast())
        phone.setText("13800138000")
        click(getCode)
        // With consent and eleven digits, the code screen is started with the number as PHONE_NUM.
        val next = nextStarted()!!
        assertEquals(LoginByPhoneCodeSecondActivity::class.java.name, next.component!!.className)
        assertEquals("13800138000", next.getStringExtra("PHONE_NUM"))
    }

    @Test
    fun smsCodeCountsDownAndSignsInWithTheIssuedCode() {
        val tel = "13900139000"
        val activity = open(LoginByPhoneCodeSecondActivity::class.java,
            Intent(app, LoginByPhoneCodeSecondActivity::class.java).putExtra("PHONE_NUM", tel))
        assertEquals("验证码已发送至 +86 $tel", activity.findViewById<TextView>(R.id.tvPhoneCodeNum).text.toString())
        // Opening the screen requests a code, and the test waits until the server has recorded one
        // for this number.
        waitFor { server.smsCode(tel) != null }
        var code = server.smsCode(tel)!!
        val timeLeft = activity.findViewById<TextView>(R.id.tvTimeCode)
        val resend = activity.findViewById<TextView>(R.id.tvReSend)
        // The countdown reads 59 at the start and 29 after 30 s of looper time; 31 s more, 61 in
        // all, ends it, showing resend and hiding the countdown row.
        assertEquals("59", timeLeft.text.toString())
        assertEquals(View.GONE, resend.visibility)
        idle(30)
        assertEquals("29", timeLeft.text.toString())
        assertEquals(View.GONE, resend.visibility)
        idle(31)
        assertEquals(View.VISIBLE, resend.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llCodeHasTime).visibility)
        // resend: a fresh code and a fresh countdown
        (ApiServer::class.java.getDeclaredField("smsCodes").apply { isAccessible = true }.get(server) as MutableMap<*, *>).clear()
        // The server's codes were just emptied through reflection, so the wait after this click
        // sees only the code the resend issues.
        click(resend)
        waitFor { server.smsCode(tel) != null }
        code = server.smsCode(tel)!!
        idle(1)
        assertEquals("59", timeLeft.text.toString())
        assertEquals(View.GONE, resend.visibility)

        // The code view holds exactly one EditText; single() fails otherwise.
        val input = activity.findViewById<SecurityCodeView>(R.id.secrityCodeView).all().filterIsInstance<EditText>().single()
        // Always a code other than the issued one: 1111 when the issued code is 0000, otherwise
        // 0000.
        input.setText(if (code == "0000") "1111" else "0000")
        waitFor { toast() == "验证码错误" }
        assertNull(SpHelper.decodeString("user_token"))

        input.setText("")
        // The issued code signs in: the activity finishes, the stored token belongs to this
        // number, and the main screen is started.
        input.setText(code)
        waitFor { activity.isFinishing }
        assertEquals(tel, userOf(SpHelper.decodeString("user_token")!!)["tel"].asString)
        assertEquals("com.solnevik.niceday.module_main.ui.activity.MainActivity", nextStarted()!!.component!!.className)
    }

    @Test
    fun thirdPartyAccountsSignInWithTheirPlatformFields() {
        for ((button, name, type) in listOf(Triple(R.id.ivWxLogin, "微信用户", 3), Triple(R.id.ivQqLogin, "QQ用户", 3),
                Triple(R.id.ivWbLogin, "微博用户", 5))) {
            // The token is removed first, so the read after sign-in sees the one this button
            // stored.
            SpHelper.removeValueForKey("user_token")
            val activity = open(LoginByPhoneCodeFirstActivity::class.java)
            activity.findViewById<CheckBox>(R.id.cbLogin).isChecked = true
            click(activity.findViewById(button))
            waitFor { activity.isFinishing }
            val user = userOf(SpHelper.decodeString("user_token")!!)
            // Each button's nickname prefix and register_type (3, 3, 5); gender is 0 only for the
            // first button and 1 for the others.
            assertTrue(user["nickname"].asString.startsWith(name))
            assertEquals(type, user["register_type"].asInt)
            assertEquals(if (name == "微信用户") 0 else 1, user["gender"].asInt)
        }
    }

    private fun openOneClickPage(): Pair<LoginActivity, View> {
        // The activity is built from the intent the router started, so the route itself is part of
        // the check.
        RouteCenter.navigate("/login/LoginActivity")
        val activity = open(LoginActivity::class.java, nextStarted())
        // The auth page shows as a dialog, and its decor view is where the page's views are looked
        // up.
        val page = ShadowDialog.getLatestDialog()
        assertTrue(page.isShowing)
        return activity to page.window!!.decorView
    }

    @Test
    fun oneClickPageSignsInOrLeadsToThePhoneScreen() {
        var (activity, page) = openOneClickPage()
        page.withText("中国移动提供认证服务")
        // A successful one-click sign-in finishes the activity, stores a token whose user has
        // register_type 2 and closes the page.
        click(page.all().filterIsInstance<Button>().single { it.text.toString() == "本机号码一键登录" })
        waitFor { activity.isFinishing }
        val token = SpHelper.decodeString("user_token")!!
        assertEquals(2, userOf(token)["register_type"].asInt)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        openOneClickPage().let { (a, p) -> activity = a; page = p }
        // The other-way link opens the phone-number screen, finishes this activity and toasts its
        // own text.
        click(page.withText("其他方式登录"))
        assertEquals(LoginByPhoneCodeFirstActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals("其他方式登录", toast())

        openOneClickPage().let { (a, p) -> activity = a; page = p }
        // The title bar is reached by position: it is the first child of the grandparent of the
        // service-text view, and its first child is the back image. A tap on it finishes the
        // activity without starting another screen.
        val titleBar = (page.withText("中国移动提供认证服务").parent.parent as ViewGroup).getChildAt(0) as ViewGroup
        click(titleBar.getChildAt(0))
        assertTrue(activity.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun loginWebPageShowsItsTitleAndUrlAndGoesBack() {
        val login = open(LoginByPhoneCodeFirstActivity::class.java)
        // The policy link starts the web screen, which is built from that intent and must show the
        // policy title and URL.
        click(login.findViewById(R.id.tvLoginLayer))
        val page = open(X5WebActivity::class.java, nextStarted())
        val title = page.findViewById<ViewGroup>(R.id.x5WebTitle)
        title.withText("隐私政策")
        assertEquals("https://static.example/privacy.html", page.findViewById<X5WebView>(R.id.x5Web).url)
        // A full back press, key down then key up, finishes the page.
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(page.isFinishing)
        // Opened directly with a web_url extra, the page is closed by the first child of its title
        // bar.
        val again = open(X5WebActivity::class.java, Intent(app, X5WebActivity::class.java).putExtra("web_url", "https://static.example/privacy.html"))
        click(again.findViewById<ViewGroup>(R.id.x5WebTitle).getChildAt(0))
        assertTrue(again.isFinishing)
    }

    @Test
    fun networkErrorsGiveTheirTexts() {
        // getMsg's text for two exception types, checked without any network call.
        assertEquals("当前无网络，请检查你的网络设置", UnknownHostException().getMsg())
        assertEquals("连接超时,请稍后再试", SocketTimeoutException().getMsg())

        val unauthorized = runCatching {
            // The server rejects "none" as a token; the error maps to the sign-in-again text and
            // the login screen is started.
            runBlocking { RxHttp.postForm("https://api.example" + ApiService.userInfor).addHeader("Authorization", "none").toClass<String>().await() }
        }.exceptionOrNull()!!
        assertEquals("请重新登录", unauthorized.getMsg())
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)

        // An APK body is not JSON, so parsing it fails and getMsg gives the parse-failure text.
        val notJson = runBlocking { RxHttp.get(server.url() + "/files/niceday.apk").toClass<String>().await() }
        assertEquals("数据解析失败,请检查数据是否正确", runCatching { JsonParser.parseString(notJson) }.exceptionOrNull()!!.getMsg())

        // A server that is started and stopped at once leaves a URL where nothing listens, so the
        // request is refused.
        val down = ApiServer.start(0).apply { stop() }
        System.setProperty("niceday.server", down.url())
        // Reloads the server setting from the property just changed.
        ServerSetting.read()
        try {
            val refused = runCatching { runBlocking { RxHttp.postForm("https://api.example" + ApiService.sendsms).toClass<String>().await() } }
            assertEquals("网络不给力，请稍候重试！", refused.exceptionOrNull()!!.getMsg())
        } finally {
            // The live server's URL is put back even if the assertion fails.
            System.setProperty("niceday.server", server.url())
        }
    }

    @Test
    fun messageLoginShowsItsLayout() {
        val activity = open(MessageLoginActivity::class.java)
        // Checks only that a view under the content root shows the SMS-login title; withText
        // throws if none does.
        activity.findViewById<View>(android.R.id.content).withText("短信登录")
    }
}
