/*
 * Robolectric tests create the two background music services directly, with no screen. setUp
 * registers sixty-second lengths for three bundled sounds before any service exists, so each
 * player a service creates has a known duration. Both tests reach the service's controls through
 * the binder that onBind returns, and check playback on the MediaPlayers the helper records.
 */
package com.solnevik.niceday.module_musicplayer

import android.content.Intent
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.players
import com.solnevik.niceday.module_musicplayer.service.MusicService
import com.solnevik.niceday.module_musicplayer.service.SingleMusicService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {

    @Before
    fun setUp() {
        PlayerTestSupport.setUp()
        PlayerTestSupport.sound("nature_forest", 60_000)
        PlayerTestSupport.sound("musebgmusic", 60_000)
        PlayerTestSupport.sound("chixuzhuanzhu", 60_000)
    }

    @After
    fun reset() = PlayerTestSupport.reset()

    @Test
    fun boundWithASoundItPlaysItOverTheQuietBedInTheForeground() {
        // The service reads its sound from this JSON extra, built from the resource for id 2006.
        val intent = Intent().putExtra("allSeriesCourse", Gson().toJson(ResourceBuyIdUtils.getResourceBuyId("2006")))
        val controller = Robolectric.buildService(MusicService::class.java, intent).create()
        val service = controller.get()
        val music = service.onBind(intent) as MusicService.MusicController
        // The last two players created are taken as the looping sound and the bed, in that order.
        val (forest, bed) = players.takeLast(2)
        assertTrue(forest.isPlaying && forest.isLooping && bed.isPlaying)
        assertEquals("NiceDay", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        // 60 000 is the length registered for the sound in setUp.
        assertEquals(60_000, music.getMusicDuration())
        music.pause()
        assertFalse(forest.isPlaying || bed.isPlaying)
        controller.destroy()
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun theFocusServicePlaysItsTrackOnCreate() {
        // Built with no intent; the test expects playback to begin during create, before any bind.
        val controller = Robolectric.buildService(SingleMusicService::class.java).create()
        val track = players.last()
        assertTrue(track.isPlaying)
        val music = controller.get().onBind(Intent()) as SingleMusicService.MusicController
        music.pause()
        assertFalse(track.isPlaying)
        controller.destroy()
    }
}
