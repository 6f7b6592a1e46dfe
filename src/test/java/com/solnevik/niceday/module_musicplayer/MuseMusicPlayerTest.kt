/*
 * Robolectric tests drive the guided meditation screen through the shared helpers in
 * PlayerTestSupport, whose setUp and reset wrap both tests. Each test first registers how long the
 * bundled voice and background sounds play, then opens the screen by its route with the extras the
 * list screens build. Play is pressed through click, which idles the main looper one second first.
 * Time then passes with idle, which the assertions expect to move the shadow MediaPlayers'
 * playback too. Players are read back from the list the helper fills in creation order.
 */
package com.solnevik.niceday.module_musicplayer

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.data.bean.QuotationResource
import com.solnevik.niceday.lib_base.data.store.UserTodayCourseStore
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.click
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.dialog
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.idle
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.players
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.view
import com.solnevik.niceday.module_musicplayer.ui.MuseMusicPlayerActivity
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
import com.solnevik.niceday.lib_base.R as BaseR

@RunWith(RobolectricTestRunner::class)
class MuseMusicPlayerTest {

    @Before
    fun setUp() = PlayerTestSupport.setUp()

    @After
    fun reset() = PlayerTestSupport.reset()

    @Test
    fun playsTheLessonOverItsBedAndAtTheEndMarksTodayAddsMinutesAndShowsAQuote() {
        // 150 000 ms is the 02:30 the screen is expected to show; the bed is far longer, so it
        // cannot run out within the test.
        PlayerTestSupport.sound("voice_jack", 150_000)
        PlayerTestSupport.sound("musebgmusic", 1_000_000)
        val lesson = PlayerTestSupport.item("101", "1")
        val other = PlayerTestSupport.item("102", "1")
        // Two items in today's list let the test check that only the played one, 101, gets marked.
        UserTodayCourseStore.setUserTodayCourse(mutableListOf(DailyClassResource(0, "早上", mutableListOf(lesson, other))))
        // Starts the stored meditation total at 40, so the end can show the amount added.
        SpHelper.encode("museTime", 40L)
        val player = PlayerTestSupport.open<MuseMusicPlayerActivity>("/music/MuseMusicPlayerActivity", lesson)
        assertEquals("冥想,从这里开始 第1天", player.view<TextView>(R.id.tvMusicTitle).text.toString())

        click(player.view(R.id.rlPlayStatus))
        // players holds MediaPlayers in creation order, so the test takes the first as the voice
        // and the second as the bed.
        val (voice, bed) = players
        assertTrue(voice.isPlaying && bed.isPlaying && bed.isLooping)
        assertEquals("02:30", player.view<TextView>(R.id.tvMuseTime).text.toString())
        idle(60)
        assertEquals("01:00", player.view<TextView>(R.id.tvMuseFirstTime).text.toString())
        // The seek bar counts milliseconds: 60 000 / 1000 = 60.
        assertEquals(60, player.view<SeekBar>(R.id.sbMuseProgress).progress / 1000)

        // 60 + 90 = 150 s, the voice's registered length, so the lesson completes here.
        idle(90)
        assertEquals(View.GONE, player.view<View>(R.id.clNoFinish).visibility)
        assertTrue(!voice.isPlaying && !bed.isPlaying)
        assertEquals(listOf(1, 0), UserTodayCourseStore.getUserTodayCourse()!![0].morning.map { it.museState })
        // The expected total rises from 40 to 43, the same figure the finish sheet shows below.
        assertEquals(43L, SpHelper.decodeLong("museTime"))
        assertEquals(1, MyRecent.getMyRecent(player)!!.getis_like("101", "1").size)
        val sheet = dialog()
        assertEquals("43", sheet.findViewById<TextView>(BaseR.id.tvMusesTime).text.toString())
        // The quote is not fixed; it only has to match one of the entries in share_temp.json.
        val quotes = Gson().fromJson(AssetsJsonUtils().getJson("share_temp.json", player), Array<QuotationResource>::class.java)
        assertTrue(quotes.any { it.res == sheet.findViewById<TextView>(BaseR.id.tvQuotations).text.toString() })

        click(sheet.findViewById(BaseR.id.tvFinishBreathTrain))
        assertTrue(player.isFinishing)
    }

    @Test
    fun offlineTheBundledLessonPlaysAndAPauseHoldsWhenTheUserLeavesAndComesBack() {
        PlayerTestSupport.sound("voice_jack", 150_000)
        PlayerTestSupport.sound("musebgmusic", 1_000_000)
        val intent = PlayerTestSupport.route("/music/MuseMusicPlayerActivity", PlayerTestSupport.item("101", "1"))
        val controller = Robolectric.buildActivity(MuseMusicPlayerActivity::class.java, intent).setup()
        val player = controller.get()
        // The network is cut after setup and before play, so the voice has to come from the
        // bundled raw sound registered above.
        shadowOf(player.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        click(player.view(R.id.rlPlayStatus))
        val (voice, bed) = players
        assertTrue(voice.isPlaying && bed.isPlaying)

        click(player.view(R.id.rlPlayStatus))
        // Leaving and coming back while paused must not restart either player.
        controller.pause().resume()
        assertFalse(voice.isPlaying || bed.isPlaying)
    }
}
