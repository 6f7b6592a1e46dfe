/*
 * Robolectric tests cover the sleep meditation and bedtime story screens: play and pause, a pause
 * that holds across leaving and returning, liking, and what happens at the end. Each test
 * registers one voice length and then expects the screen to create a single MediaPlayer. Likes are
 * counted through the helper's likes, which reads the like store that setUp empties, so one like
 * after one click is an exact count.
 */
package com.solnevik.niceday.module_musicplayer

import android.app.NotificationManager
import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.data.store.UserTodayCourseStore
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.click
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.dialog
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.idle
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.likes
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.players
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.shows
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.view
import com.solnevik.niceday.module_musicplayer.ui.SleepLightMusicPlayerActivity
import com.solnevik.niceday.module_musicplayer.ui.SleepStorePlayerActivity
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
class SleepPlayersTest {

    @Before
    fun setUp() = PlayerTestSupport.setUp()

    @After
    fun reset() = PlayerTestSupport.reset()

    @Test
    fun theSleepMeditationPlaysPausesAndAtTheEndMarksTodayAndOffersTheLike() {
        PlayerTestSupport.sound("sleep_voice", 600_000)
        val lesson = PlayerTestSupport.item("241")
        // Today's list holds just this lesson, read back below through morning even though its
        // label differs.
        UserTodayCourseStore.setUserTodayCourse(mutableListOf(DailyClassResource(0, "晚上", mutableListOf(lesson))))
        val intent = PlayerTestSupport.route("/music/SleepMuseMusicPlayerActivity", lesson)
        val controller = Robolectric.buildActivity(SleepLightMusicPlayerActivity::class.java, intent).setup()
        val player = controller.get()
        assertEquals("安稳入睡", player.view<TextView>(R.id.tvLightName).text.toString())
        val icon = player.view<ImageView>(R.id.ivLightPlay)
        // The row is what gets clicked; the image inside it is what shows the play or pause icon.
        click(player.view(R.id.rlLightPlay))
        val voice = players.single()
        assertTrue(voice.isPlaying && shows(icon, R.mipmap.ic_muse_player_pause))
        click(player.view(R.id.rlLightPlay))
        assertFalse(voice.isPlaying)
        assertTrue(shows(icon, R.mipmap.ic_muse_player_play))
        controller.pause().resume()
        assertFalse(voice.isPlaying)
        click(player.view(R.id.rlLightPlay))

        // 600 s is the voice's registered length, so the lesson ends and the end dialog with the
        // like box opens.
        idle(600)
        assertEquals(1, UserTodayCourseStore.getUserTodayCourse()!![0].morning[0].museState)
        val like = dialog().findViewById<CheckBox>(BaseR.id.cbLike)
        // Clicking the like box in the end dialog stores one like for 241.
        click(like)
        assertEquals(1, likes("241"))
    }

    @Test
    fun theBedtimeStoryPlaysPausesLikesEndsAndPostsItsNotificationWhenPaused() {
        PlayerTestSupport.sound("story_voice", 60_000)
        val intent = PlayerTestSupport.route("/music/SleepStorePlayerActivity", PlayerTestSupport.item("251"))
        val controller = Robolectric.buildActivity(SleepStorePlayerActivity::class.java, intent).setup()
        val player = controller.get()
        click(player.view(R.id.rlPlayStatus))
        val story = players.single()
        assertTrue(story.isPlaying)
        click(player.view(R.id.rlPlayStatus))
        assertFalse(story.isPlaying)
        // Liking works while paused and is read straight from the store.
        click(player.view(R.id.cbNaturemusicPlayLike))
        assertEquals(1, likes("251"))

        // Pausing the screen while the story is paused is expected to post notification 13 on
        // channel channelId with the story's title.
        controller.pause()
        val manager = player.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notice = shadowOf(manager).getNotification(13)
        assertEquals("森林小屋", notice.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("channelId", notice.channelId)
        controller.resume()
        // Resuming does not restart the story.
        assertFalse(story.isPlaying)

        click(player.view(R.id.rlPlayStatus))
        // The story was registered for 60 s, so this plays it to its end and opens the finish
        // dialog.
        idle(60)
        click(dialog().findViewById(BaseR.id.tvFinishBreathTrain))
        assertTrue(player.isFinishing)
    }

}
