/*
 * Walks the breathing flow under Robolectric. BreathTrainActivity picks the minutes and the
 * pattern and starts PrepareBreathActivity, which counts 3, 2, 1 and starts StartBreathActivity
 * with the same breath_type JSON. The session shows cues with text and 150 ms vibrations and plays
 * looping sound. At the end it adds its minutes to breathTime in SpHelper, but only when it lasted
 * a full minute. Screens open through FocusTestSupport.route and open, FocusTestSupport.setUp and
 * tearDown wrap each test, and every timing below is main-looper time moved by idle or idleMs.
 */
package com.solnevik.niceday.module_main.focus

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.view.ViewRootImpl
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.BreathTrainType
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.view.loopview.LoopView
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.hasBackground
import com.solnevik.niceday.module_main.MainTestSupport.idle
import com.solnevik.niceday.module_main.MainTestSupport.started
import com.solnevik.niceday.module_main.MainTestSupport.view
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.focus.FocusTestSupport.open
import com.solnevik.niceday.module_main.focus.FocusTestSupport.route
import com.solnevik.niceday.module_main.ui.activity.breath.BreathTrainActivity
import com.solnevik.niceday.module_main.ui.activity.breath.PrepareBreathActivity
import com.solnevik.niceday.module_main.ui.activity.breath.StartBreathActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// the clock the screens read (System.currentTimeMillis) and RxJava's follow the main looper's
@Config(instrumentedPackages = ["io.reactivex", "com.solnevik.niceday.module_main.ui.activity"])
class BreathTest {

    /**
     * A getter, so each read goes back to the vibrator service's shadow and sees the latest
     * vibrate call.
     */
    private val vibrator get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    @Before
    fun setUp() = FocusTestSupport.setUp()

    @After
    fun tearDown() = FocusTestSupport.tearDown()

    /**
     * Opens a session with type and minutes as a BreathTrainType JSON under breath_type. The tests
     * use type 1 for natural breathing and type 2 for the breathing method.
     */
    private fun session(type: Int, minutes: Int) = open(StartBreathActivity::class.java,
        route("/main/StartBreathActivity", Bundle().apply { putString("breath_type", Gson().toJson(BreathTrainType(type, minutes))) }))

    /**
     * The first layer's name tells which Lottie animation a view has loaded: the blue ones go with
     * type 1 and the yellow ones with type 2.
     */
    private fun animation(view: LottieAnimationView) = view.composition!!.layers[0].name

    private fun state(activity: StartBreathActivity) = activity.view<TextView>(R.id.tvStartBreathState).text.toString()

    /** A cue: the text, and a 150 ms vibration that has just begun. */
    private fun assertCue(text: String, activity: StartBreathActivity) {
        // The vibration must still be running when this is called, so the call has to come right
        // after the cue's moment.
        assertEquals(text, state(activity))
        assertTrue(vibrator.isVibrating)
        assertEquals(150L, vibrator.milliseconds)
    }

    /**
     * Moves the main looper's clock by milliseconds, for cue timings finer than idle's whole
     * seconds.
     */
    private fun idleMs(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun breathSetUpPicksMinutesAndPatternThenOpensTheCountdown() {
        val setUp = open(BreathTrainActivity::class.java, route("/main/BreathTrainActivity"))
        assertEquals("blueyddx", animation(setUp.view(R.id.lottieView)))
        // Wheel item 4 gives 5 minutes: the extras at the end carry BreathTrainType(2, 5).
        setUp.view<LoopView>(R.id.lvSelectTime).scrollToItem(4)
        idle()
        click(setUp.view(R.id.llTrainPattern))
        assertEquals(View.VISIBLE, setUp.view<View>(R.id.clBreathPattern).visibility)
        // Picking the second pattern closes the pattern panel, moves the check mark and switches
        // to the yellow animation. It also shows a popup that is gone again two seconds later.
        click(setUp.view(R.id.ctlHxfhx))
        assertEquals(View.GONE, setUp.view<View>(R.id.clBreathPattern).visibility)
        assertEquals(View.VISIBLE, setUp.view<View>(R.id.ivHxfBreathPattern).visibility)
        assertEquals(View.GONE, setUp.view<View>(R.id.ivPhBreathPattern).visibility)
        assertEquals("yelloyddx", animation(setUp.view(R.id.lottieView)))
        assertEquals(View.VISIBLE, setUp.view<View>(R.id.rlHxfhxPop).visibility)
        idle(2)
        assertEquals(View.GONE, setUp.view<View>(R.id.rlHxfhxPop).visibility)

        // The start button passes the chosen type and minutes on to PrepareBreathActivity.
        click(setUp.view(R.id.llStartBreath))
        val (screen, extras) = started()
        assertEquals("PrepareBreathActivity", screen)
        assertEquals(BreathTrainType(2, 5), Gson().fromJson(extras!!.getString("breath_type"), BreathTrainType::class.java))
    }

    @Test
    fun countdownShowsThreeTwoOneThenOpensTheSession() {
        val json = Gson().toJson(BreathTrainType(2, 5))
        // The breath_type string is kept so it can be compared unchanged with the one passed on.
        val prepare = open(PrepareBreathActivity::class.java,
            route("/main/PrepareBreathActivity", Bundle().apply { putString("breath_type", json) }))
        assertTrue(hasBackground(prepare.view(R.id.main_relativelayout), R.mipmap.ic_yellow_prepare))
        val count = prepare.view<TextView>(R.id.tvPrepareTime)
        // The count shows 3 on opening and 2 after one second, with the screen still open. After
        // two seconds it shows 1 and has already started StartBreathActivity, so the session
        // starts while "1" is showing.
        assertEquals("3", count.text.toString())
        idle()
        assertEquals("2", count.text.toString())
        assertFalse(prepare.isFinishing)
        idle()
        assertEquals("1", count.text.toString())
        val (screen, extras) = started()
        assertEquals("StartBreathActivity", screen)
        assertEquals(json, extras!!.getString("breath_type"))
        assertTrue(prepare.isFinishing)
    }

    @Test
    fun countdownLeftBeforeItsEndOpensNothing() {
        val prepare = open(PrepareBreathActivity::class.java,
            route("/main/PrepareBreathActivity", Bundle().apply { putString("breath_type", Gson().toJson(BreathTrainType(1, 5))) }))
        // Going back and closing the screen before the count ends must drop the pending start:
        // three seconds later no activity has been started.
        click(prepare.view(R.id.ivBreathTrainPrepareBack))
        FocusTestSupport.close(prepare)
        idle(3)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun sessionOpenedWithoutItsTypeStillStops() {
        // With no breath_type extra the session still opens, and its stop button still finishes
        // it.
        val breath = open(StartBreathActivity::class.java, route("/main/StartBreathActivity"))
        click(breath.view(R.id.llStopBreath))
        assertTrue(breath.isFinishing)
    }

    @Test
    fun naturalBreathingCuesEveryFourSecondsThenAddsItsMinutes() {
        // breathTime starts at 3 so the addition can be seen: it stays 3 while the finish panel
        // shows and becomes 4 only after the finish button is clicked.
        SpHelper.encode("breathTime", 3L)
        val breath = session(1, 1)
        val lottie = breath.view<LottieAnimationView>(R.id.lottieView)
        assertEquals("bluehxdx", animation(lottie))
        // The session's sound must be running and looping from the start.
        assertTrue(breath.mMediaPlayerUtils.isRunning)
        assertTrue(breath.mMediaPlayerUtils.isLooping)
        assertTrue(breath.view<TextView>(R.id.tvQuotations).text.isNotEmpty())
        assertCue("吸气", breath)
        // After 200 ms the 150 ms vibration is over. At 4000 ms (200 plus 3800) the cue turns to
        // 呼气, and at 8000 ms it is 吸气 again, a four-second half cycle.
        idleMs(200)
        assertFalse(vibrator.isVibrating)
        idleMs(3800)
        assertCue("呼气", breath)
        idle(4)
        assertCue("吸气", breath)

        // 8 plus 52 brings the session to 60 seconds; at that point the finish panel is still
        // gone.
        idle(52)
        // the window turns visible as on a phone (Robolectric leaves it hidden): the animation runs
        ViewRootImpl::class.java.getDeclaredMethod("handleAppVisibility", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(breath.window.decorView.viewRootImpl, true)
        // Runs a single queued task without moving the clock, after which the animation must be
        // running.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(lottie.isAnimating)
        // The finish panel appears within the next 8 seconds, with "1分钟", and then the animation
        // and the sound have stopped.
        assertEquals(View.GONE, breath.view<View>(R.id.llBotFinish).visibility)
        idle(8)
        assertEquals(View.VISIBLE, breath.view<View>(R.id.llBotFinish).visibility)
        assertEquals(View.VISIBLE, breath.view<View>(R.id.tvHasFinish).visibility)
        assertEquals("1分钟", state(breath))
        assertFalse(lottie.isAnimating)
        assertFalse(breath.mMediaPlayerUtils.isRunning)
        assertEquals(3L, SpHelper.decodeLong("breathTime"))

        // Only this click adds the minute to breathTime, and it also finishes the screen.
        click(breath.view(R.id.tvFinishBreathTrain))
        assertEquals(4L, SpHelper.decodeLong("breathTime"))
        assertTrue(breath.isFinishing)
    }

    @Test
    fun breathingMethodHoldsAndBreathesOutOnItsFifteenSecondCycle() {
        // The type 2 cycle in milliseconds: still 吸气 at 3250, 屏气 by 3350, 吐气 by 8650 (plus 5300)
        // and 吸气 again by 14950 (plus 6300), so one cycle lasts about 15 seconds.
        val breath = session(2, 1)
        assertEquals("yellohxdx", animation(breath.view(R.id.lottieView)))
        assertEquals("吸气", state(breath))
        idleMs(3250)
        assertEquals("吸气", state(breath))
        idleMs(100)
        assertCue("屏气", breath)
        idleMs(5300)
        assertCue("吐气", breath)
        idleMs(6300)
        assertCue("吸气", breath)
        // 15 more seconds reach about 30 and show 吸气 again, since one cycle later the text has
        // come round; 30 more reach about 60, where the one-minute session has ended.
        idle(15)
        assertEquals("吸气", state(breath))
        idle(30)
        assertEquals("1分钟", state(breath))
        assertEquals(View.VISIBLE, breath.view<View>(R.id.llBotFinish).visibility)
    }

    @Test
    fun endingUnderAMinuteSavesNothingAndTheSetUpSaysSo() {
        val setUp = open(BreathTrainActivity::class.java, route("/main/BreathTrainActivity"))
        click(setUp.view(R.id.llStartBreath))
        // Each screen here is built from the intent recorded by the one before it, so the whole
        // chain runs with the default choices.
        val prepare = open(PrepareBreathActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        idle(2)
        val breath = open(StartBreathActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(prepare.isFinishing)
        // Stopping 50 seconds in ends the session under a minute.
        idle(50)
        click(breath.view(R.id.llStopBreath))
        assertTrue(breath.isFinishing)
        // breathTime stays 0, the toast shows its text in tvDes, and the sound is stopped.
        assertEquals(0L, SpHelper.decodeLong("breathTime"))
        val toast = ShadowToast.getLatestToast().view!!
        assertEquals("不满一分钟，无法统计时间！", toast.findViewById<TextView>(R.id.tvDes).text.toString())
        assertFalse(breath.mMediaPlayerUtils.isRunning)
    }
}
