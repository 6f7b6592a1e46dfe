/*
 * Robolectric tests cover the two nature-sound screens: playback, a pause that holds across
 * leaving and returning, and the sleep timer. The timers run on the TestScheduler the helper
 * installs as RxJava's computation scheduler, so timerRuns moves only the timer's clock, while
 * idle moves the main looper. leaveAndReturn and closeWithTimerSet are used by both tests: the
 * first checks that a paused sound stays paused after pause and resume, the second that destroying
 * the screen ends a running timer. The rain is registered for an hour, far beyond any looper time
 * the tests pass.
 */
package com.solnevik.niceday.module_musicplayer

import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.click
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.dialog
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.players
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.view
import com.solnevik.niceday.module_musicplayer.ui.NatureMusicPlayerActivity
import com.solnevik.niceday.module_musicplayer.ui.NatureMusicSleepPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.solnevik.niceday.lib_base.R as BaseR

@RunWith(RobolectricTestRunner::class)
class NatureMusicPlayerTest {

    @Before
    fun setUp() {
        PlayerTestSupport.setUp()
        PlayerTestSupport.sound("nature_rain", 3_600_000)
    }

    @After
    fun reset() = PlayerTestSupport.reset()

    /**
     * The same resource gives a drawable with an equal constant state, so this tells whether the
     * view's background is the nature cover.
     */
    private fun background(view: View) =
        view.background.constantState == ContextCompat.getDrawable(view.context, R.mipmap.res_cover_nature)!!.constantState

    /** Leaving the screen and coming back keeps a paused sound paused. */
    private fun leaveAndReturn(screen: ActivityController<*>, rain: MediaPlayer, play: View) {
        click(play)
        screen.pause().resume()
        assertFalse(rain.isPlaying)
        click(play)
        assertTrue(rain.isPlaying)
    }

    /** Closing the screen ends a running (10-minute) timer: no popup opens later. */
    private fun closeWithTimerSet(screen: ActivityController<*>) {
        click(screen.get().view(R.id.ivSleepStorePlaySetting))
        click(dialog().findViewById(R.id.tvSureTime))
        val times = dialog()
        // times is the latest dialog before teardown; assertSame fails if any dialog shows after
        // the timer's ten minutes pass.
        screen.pause().stop().destroy()
        PlayerTestSupport.timerRuns(10)
        assertSame(times, dialog())
    }

    @Test
    fun playsOverItsPictureUntilTheTimerRunsOut() {
        val intent = PlayerTestSupport.route("/music/NatureMusicPlayerActivity", PlayerTestSupport.item("261"))
        val screen = Robolectric.buildActivity(NatureMusicPlayerActivity::class.java, intent).setup()
        val player = screen.get()
        assertEquals("雨声", player.view<TextView>(R.id.SleepStorePlayName).text.toString())
        assertTrue(background(player.view(R.id.clBgNaturePlayer)))
        click(player.view(R.id.rlPlayStatus))
        // single fails unless exactly one player was created, so no separate bed player may exist.
        val rain = players.single()
        assertTrue(rain.isPlaying && rain.isLooping)
        assertEquals("加载中", ShadowToast.getTextOfLatestToast())
        leaveAndReturn(screen, rain, player.view(R.id.rlPlayStatus))
        // Moves the timer clock 11 minutes before any timer exists, so a timer picked afterwards
        // has to count from its own start; counting from play start would already be past 10.
        PlayerTestSupport.timerRuns(11) // played longer than the timer picked next

        click(player.view(R.id.ivSleepStorePlaySetting))
        // Confirming without choosing keeps the default, which the label is expected to show as
        // 10.
        click(dialog().findViewById(R.id.tvSureTime))
        val label = player.view<TextView>(R.id.ivSleepStorePlaySettingTime)
        assertEquals("10" to View.VISIBLE, label.text.toString() to label.visibility)
        PlayerTestSupport.timerRuns(10)
        // Ten minutes after setting, playback stops and the finish dialog with a quote opens.
        assertFalse(rain.isPlaying)
        assertNotNull(dialog().findViewById(BaseR.id.tvQuotations))
        closeWithTimerSet(screen)
    }

    @Test
    fun theSleepVariantStopsWhenItsTimerRunsOut() {
        // This screen is opened with an explicit intent carrying the same extras the route would
        // add.
        val intent = Intent(RuntimeEnvironment.getApplication(), NatureMusicSleepPlayerActivity::class.java)
            .putExtras(PlayerTestSupport.bundle(PlayerTestSupport.item("263")))
        val screen = Robolectric.buildActivity(NatureMusicSleepPlayerActivity::class.java, intent).setup()
        val player = screen.get()
        assertTrue(background(player.view(R.id.clBgNaturePlayer)))
        // offline: the rain is a bundled sound
        shadowOf(player.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(player.view(R.id.rlPlayStatus))
        val rain = players.single()
        assertTrue(rain.isPlaying)
        leaveAndReturn(screen, rain, player.view(R.id.rlPlayStatus))

        val fifteen = {
            click(player.view(R.id.ivSleepStorePlaySetting))
            click(dialog().findViewById(R.id.cbTwo))
            click(dialog().findViewById(R.id.tvSureTime))
            assertEquals("设置成功！", ShadowToast.getTextOfLatestToast())
        }
        fifteen()
        // Worked times: the first pick at minute 0 would end at 15; the second pick at minute 10
        // ends at 25.
        PlayerTestSupport.timerRuns(10)
        fifteen() // picked again while the first runs: counts its own full time
        PlayerTestSupport.timerRuns(14)
        // Minute 24 and still playing, so the first pick's end at minute 15 was dropped.
        assertTrue(rain.isPlaying)
        PlayerTestSupport.timerRuns(1)
        // Minute 25, fifteen minutes after the second pick: playback stops.
        assertFalse(rain.isPlaying)
        assertNotNull(dialog().findViewById(BaseR.id.cbLike))
        closeWithTimerSet(screen)
    }
}
