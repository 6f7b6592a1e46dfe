/*
 * Drives the two light music player screens through PlayerTestSupport. Each test registers sounds,
 * opens a player by its route with an item made from an id, then checks playback, the sleep timer,
 * likes and sharing. The timer is first allowed to run longer than the value set later. It is then
 * stepped to one short of the set value and to the value itself, and a dialog is expected once
 * playback stops. Likes are read back per item id after each toggle.
 */
package com.solnevik.niceday.module_musicplayer

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.click
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.dialog
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.likes
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.players
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.shows
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.view
import com.solnevik.niceday.module_musicplayer.ui.LightMusicPlayerActivity
import com.solnevik.niceday.module_musicplayer.ui.LightMusicSleepPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.solnevik.niceday.lib_base.R as BaseR

@RunWith(RobolectricTestRunner::class)
class LightMusicPlayerTest {

    @Before
    fun setUp() {
        // Before each test the support is set up and "light_piano" is registered; reset in @After
        // undoes the support's setup.
        PlayerTestSupport.setUp()
        PlayerTestSupport.sound("light_piano", 3_600_000)
    }

    @After
    fun reset() = PlayerTestSupport.reset()

    @Test
    fun playsPausesStopsWhenTheTimerRunsOutLikesAndShares() {
        val item = PlayerTestSupport.item("271")
        val player = PlayerTestSupport.open<LightMusicPlayerActivity>("/music/LightMusicPlayerActivity", item)
        assertEquals("钢琴小品" to "轻音乐", player.view<TextView>(R.id.tvLightName).text to player.view<TextView>(R.id.tvLightDes).text)
        val play = player.view<View>(R.id.rlLightPlay)
        val icon = player.view<ImageView>(R.id.ivLightPlay)
        click(play)
        // single() asserts that the first tap created exactly one player. Later taps pause and
        // resume that same player.
        val sound = players.single()
        assertTrue(sound.isPlaying && sound.isLooping)
        assertTrue(shows(icon, R.mipmap.ic_sleep_muse_player_play_stop))
        click(play)
        assertFalse(sound.isPlaying)
        assertTrue(shows(icon, R.mipmap.ic_sleep_muse_player_play_play))
        click(play)
        assertTrue(sound.isPlaying)
        PlayerTestSupport.timerRuns(40) // played longer than the timer picked next

        click(player.view(R.id.ivLightTimeSetting))
        val times = dialog()
        // cbFour must stand for 30 here. The label shows 30, playback survives 29 timer steps and
        // stops on the 30th, and a dialog with the quotations view follows.
        click(times.findViewById(R.id.cbFour))
        click(times.findViewById(R.id.tvSureTime))
        assertFalse(times.isShowing)
        assertEquals("30", player.view<TextView>(R.id.ivLightTimeSettingTime).text.toString())
        PlayerTestSupport.timerRuns(29)
        assertTrue(sound.isPlaying)
        PlayerTestSupport.timerRuns(1)
        assertFalse(sound.isPlaying)
        assertNotNull(dialog().findViewById(BaseR.id.tvQuotations))

        val like = player.view<CheckBox>(R.id.cbLightLike)
        click(like)
        // Each tap toggles the like for item 271, and the count read through likes goes from 1
        // back to 0.
        assertEquals(1, likes("271"))
        click(like)
        assertEquals(0, likes("271"))

        click(player.view(R.id.tvLightShare))
        assertTrue(dialog().isShowing)
        assertNotNull(dialog().findViewById(BaseR.id.llSharePic))
    }

    @Test
    fun theSleepVariantSetsAnHourAndStopsAfterIt() {
        val item = PlayerTestSupport.item("272")
        // The sleep variant's own sound is registered inside the test, after the one from setUp.
        PlayerTestSupport.sound("light_guitar", 7_200_000)
        val player = PlayerTestSupport.open<LightMusicSleepPlayerActivity>("/music/LightMusicSleepPlayerActivity", item)
        click(player.view(R.id.rlLightPlay))
        val sound = players.single()
        assertTrue(sound.isPlaying)
        PlayerTestSupport.timerRuns(61) // played longer than the timer picked next

        // In the sleep variant the timer dialog opens from ivWxMode. cbSix gives 60, the button
        // hides once a time is set, and playback stops after 60 steps with a dialog that holds
        // cbLike.
        click(player.view(R.id.ivWxMode))
        click(dialog().findViewById(R.id.cbSix))
        click(dialog().findViewById(R.id.tvSureTime))
        assertEquals(View.GONE, player.view<View>(R.id.ivWxMode).visibility)
        assertEquals("60", player.view<TextView>(R.id.ivLightTimeSettingTime).text.toString())
        PlayerTestSupport.timerRuns(60)
        assertFalse(sound.isPlaying)
        assertNotNull(dialog().findViewById(BaseR.id.cbLike))

        click(player.view(R.id.cbLightLike))
        assertEquals(1, likes("272"))
        click(player.view(R.id.tvLightShare))
        assertNotNull(dialog().findViewById(BaseR.id.llSharePic))
    }
}
