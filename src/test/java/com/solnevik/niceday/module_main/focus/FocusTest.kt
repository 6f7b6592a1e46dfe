/*
 * Covers the focus flow under Robolectric. FocusModeActivity picks the minutes, a sound from a
 * popup and a mode. FocusNormalModeActivity counts down from the minutes it is given, and
 * FocusInfiniteModeActivity counts up. When a session ends after at least 5 minutes, its whole
 * minutes are added to focusTime in SpHelper and lib_base's finish sheet shows; breathTime is left
 * as it was, and a shorter session only shows a toast. Popups and sheets are read through
 * ShadowDialog.getLatestDialog and toasts through ShadowToast, and session time passes only with
 * the main looper's clock.
 */
package com.solnevik.niceday.module_main.focus

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.view.loopview.LoopView
import com.solnevik.niceday.module_main.MainTestSupport.click
import com.solnevik.niceday.module_main.MainTestSupport.idle
import com.solnevik.niceday.module_main.MainTestSupport.row
import com.solnevik.niceday.module_main.MainTestSupport.shows
import com.solnevik.niceday.module_main.MainTestSupport.started
import com.solnevik.niceday.module_main.MainTestSupport.view
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.focus.FocusTestSupport.open
import com.solnevik.niceday.module_main.focus.FocusTestSupport.route
import com.solnevik.niceday.module_main.ui.activity.focus.FocusInfiniteModeActivity
import com.solnevik.niceday.module_main.ui.activity.focus.FocusModeActivity
import com.solnevik.niceday.module_main.ui.activity.focus.FocusNormalModeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// the clock the screens read (System.currentTimeMillis) and RxJava's follow the main looper's
@Config(instrumentedPackages = ["io.reactivex", "com.solnevik.niceday.module_main.ui.activity"])
class FocusTest {

    @Before
    fun setUp() = FocusTestSupport.setUp()

    @After
    fun tearDown() = FocusTestSupport.tearDown()

    /**
     * The minutes go in as a plain Int extra under normal_focus_time, not as JSON.
     */
    private fun normal(minutes: Int) = open(FocusNormalModeActivity::class.java,
        route("/main/FocusNormalModeActivity", Bundle().apply { putInt("normal_focus_time", minutes) }))

    /** Opens the sound popup with [button] and picks its first sound. */
    private fun pickSound(button: View) {
        click(button)
        // The sound popup must be the latest dialog; the first row of its recent list is picked.
        click(row(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvRecentFocusMusic), 0))
    }

    /**
     * Reads a TextView, by id, from the custom view of the latest toast.
     */
    private fun toastText(id: Int) = ShadowToast.getLatestToast().view!!.findViewById<TextView>(id).text.toString()

    /**
     * The sound popup and the finish sheet are both dialogs. Only the finish sheet holds
     * lib_base's tvFinishBreathTrain, so this is true only while that sheet is the latest dialog
     * and is showing.
     */
    private fun finishSheetShown() = ShadowDialog.getLatestDialog().let {
        it.isShowing && it.findViewById<View>(com.solnevik.niceday.lib_base.R.id.tvFinishBreathTrain) != null
    }

    @Test
    fun focusSetUpPicksMinutesSoundAndModeThenStarts() {
        val setUp = open(FocusModeActivity::class.java, route("/main/FocusModeActivity"))
        // Wheel item 5 gives 30 minutes, as the extras below show.
        setUp.view<LoopView>(R.id.lvSelectTime).scrollToItem(5)
        idle()

        // Picking a sound on the set-up screen plays it looping and marks its row as playing; the
        // back button closes the popup.
        pickSound(setUp.view(R.id.llSycj))
        val music = ShadowDialog.getLatestDialog()
        assertTrue(setUp.mPlayer!!.isPlaying)
        assertTrue(setUp.mPlayer!!.isLooping)
        assertEquals(View.VISIBLE, row(music.findViewById(R.id.rvRecentFocusMusic), 0)
            .findViewById<View>(R.id.ivMusicIsPlay).visibility)
        click(music.findViewById(R.id.ivFocusMusicBack))
        assertFalse(music.isShowing)

        // Starting a timed session leaves the set-up screen open.
        click(setUp.view(R.id.llStartFocus))
        val (screen, extras) = started()
        assertEquals("FocusNormalModeActivity", screen)
        assertEquals(30, extras!!.getInt("normal_focus_time"))
        assertFalse(setUp.isFinishing)

        // In the mode dialog the normal mode is marked. Picking the second mode toasts 无限模式, sets
        // focusType to 2, starts FocusInfiniteModeActivity and finishes the set-up screen.
        click(setUp.view(R.id.llFofusModeClosed))
        val modes = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, modes.findViewById<View>(R.id.ivNormalMode).visibility)
        click(modes.findViewById(R.id.ctlWxms))
        assertEquals("无限模式", toastText(R.id.tvFocusModeDetails))
        assertEquals(2, setUp.focusType)
        assertEquals("FocusInfiniteModeActivity", started().first)
        assertTrue(setUp.isFinishing)
    }

    @Test
    fun timedFocusCountsDownMutesAndAddsItsMinutesAtTheEnd() {
        // Seeds both totals: at the end focusTime must be 25, that is 20 plus this 5-minute
        // session, and breathTime still 7.
        SpHelper.encode("focusTime", 20L)
        SpHelper.encode("breathTime", 7L)
        val setUp = open(FocusModeActivity::class.java, route("/main/FocusModeActivity"))
        click(setUp.view(R.id.llStartFocus))
        FocusTestSupport.cover(setUp)
        val session = open(FocusNormalModeActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val time = session.view<TextView>(R.id.cdbTime)
        // Without a wheel pick the session gets 5 minutes: "05:00", then "04:59" one second later.
        assertEquals("05:00", time.text.toString())
        idle()
        assertEquals("04:59", time.text.toString())

        // Keeps the player the session already had. After the new pick that player is released, in
        // state END, and a new player is playing.
        val unused = session.mPlayer!!
        pickSound(session.view(R.id.llSycj))
        assertTrue(session.mPlayer!!.isPlaying)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).state)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ivFocusMusicBack))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The button toggles the sound: the first click pauses it and shows "开启声音" with
        // ic_open_voice, and the second plays it again and shows "关闭声音".
        click(session.view(R.id.llFofusModeClosed))
        assertFalse(session.mPlayer!!.isPlaying)
        assertEquals("开启声音", session.view<TextView>(R.id.tvClosedVoice).text.toString())
        assertTrue(shows(session.view(R.id.ivClosedVoice), R.mipmap.ic_open_voice))
        click(session.view(R.id.llFofusModeClosed))
        assertTrue(session.mPlayer!!.isPlaying)
        assertEquals("关闭声音", session.view<TextView>(R.id.tvClosedVoice).text.toString())

        // 310 seconds run well past the 300-second countdown, so it has ended at "00:00" and saved
        // its minutes.
        idle(310)
        assertEquals("00:00", time.text.toString())
        assertEquals(25L, SpHelper.decodeLong("focusTime"))
        assertEquals(7L, SpHelper.decodeLong("breathTime"))
        assertTrue(finishSheetShown())
        // The finish sheet's button finishes the session screen.
        click(ShadowDialog.getLatestDialog().findViewById(com.solnevik.niceday.lib_base.R.id.tvFinishBreathTrain))
        assertTrue(session.isFinishing)
    }

    @Test
    fun timedFocusEndedEarlySavesItsWholeMinutesFromFiveOn() {
        SpHelper.encode("focusTime", 20L)
        // 290 seconds plus the second that click idles come to 291, under 5 minutes, so the toast
        // shows, the screen finishes and focusTime stays 20.
        var session = normal(30)
        idle(290)
        click(session.view(R.id.llFocusNormalClosed))
        assertEquals("本次专注不足5分钟，记录将不会被保存。", toastText(R.id.tvDes))
        assertTrue(session.isFinishing)
        assertEquals(20L, SpHelper.decodeLong("focusTime"))

        // 425 seconds plus the click's second come to 426 seconds, 7 whole minutes, so focusTime
        // becomes 27 and the extra seconds are dropped.
        session = normal(30)
        idle(425)
        click(session.view(R.id.llFocusNormalClosed))
        assertEquals(27L, SpHelper.decodeLong("focusTime"))
        assertTrue(finishSheetShown())
        // After an early end the countdown is stopped: 60 more seconds leave the shown time
        // unchanged.
        val left = session.view<TextView>(R.id.cdbTime).text.toString()
        idle(60)
        assertEquals(left, session.view<TextView>(R.id.cdbTime).text.toString())
    }

    @Test
    fun openEndedFocusCountsUpAndAddsItsMinutes() {
        SpHelper.encode("focusTime", 20L)
        SpHelper.encode("breathTime", 7L)
        // Starting hides the start panel and shows the finish button.
        val session = open(FocusInfiniteModeActivity::class.java, route("/main/FocusInfiniteModeActivity"))
        click(session.view(R.id.llStartInfiniteFocus))
        assertEquals(View.VISIBLE, session.view<View>(R.id.llFinishInfiniteFocus).visibility)
        assertEquals(View.GONE, session.view<View>(R.id.clStartFocus).visibility)
        // 64 seconds plus the second that the start click idled show "01:05".
        idle(64)
        assertEquals("01:05", session.view<TextView>(R.id.tvFocusTimeInfiniteMode).text.toString())

        // About 366 seconds in all make 6 whole minutes, so focusTime goes from 20 to 26 and
        // breathTime stays 7.
        idle(300)
        click(session.view(R.id.llFinishInfiniteFocus))
        assertEquals(26L, SpHelper.decodeLong("focusTime"))
        assertEquals(7L, SpHelper.decodeLong("breathTime"))
        assertTrue(finishSheetShown())
    }

    @Test
    fun openEndedFocusUnderFiveMinutesSavesNothingAndCanStartAgain() {
        val session = open(FocusInfiniteModeActivity::class.java, route("/main/FocusInfiniteModeActivity"))
        click(session.view(R.id.llStartInfiniteFocus))
        // 291 seconds are under 5 minutes: nothing is saved and the screen returns to its start
        // state at "00:00", ready for another run.
        idle(290)
        click(session.view(R.id.llFinishInfiniteFocus))
        assertEquals("本次专注不足5分钟，记录将不会被保存。", toastText(R.id.tvDes))
        assertEquals(0L, SpHelper.decodeLong("focusTime"))
        assertEquals(View.VISIBLE, session.view<View>(R.id.llStartInfiniteFocus).visibility)
        assertEquals(View.VISIBLE, session.view<View>(R.id.clStartFocus).visibility)
        assertEquals("00:00", session.view<TextView>(R.id.tvFocusTimeInfiniteMode).text.toString())

        // 305 seconds plus the click's second pass 5 minutes and save 5, so a session of 5 whole
        // minutes is counted.
        click(session.view(R.id.llStartInfiniteFocus))
        idle(305)
        click(session.view(R.id.llFinishInfiniteFocus))
        assertEquals(5L, SpHelper.decodeLong("focusTime"))
    }

    @Test
    fun leavingTheFocusScreensEndsTheirSoundsAndTimer() {
        val setUp = open(FocusModeActivity::class.java, route("/main/FocusModeActivity"))
        pickSound(setUp.view(R.id.llSycj))
        // Closing the set-up screen must release the player it made for the picked sound.
        val scene = setUp.mPlayer!!
        FocusTestSupport.close(setUp)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(scene).state)

        val session = open(FocusInfiniteModeActivity::class.java, route("/main/FocusInfiniteModeActivity"))
        click(session.view(R.id.llStartInfiniteFocus))
        pickSound(session.view(R.id.llSycj))
        val sound = session.mPlayer!!
        idle(10)
        // Closing the open-ended session stops its count, since time stays the same over 5 more
        // seconds, and releases its sound player.
        FocusTestSupport.close(session)
        val time = session.time
        idle(5)
        assertEquals(time, session.time)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).state)
    }
}
