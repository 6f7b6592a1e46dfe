/*
 * A Robolectric test follows the share flow from the bedtime story screen. A five-second story is
 * played to its end so the finish sheet opens; its share button opens the share sheet carrying the
 * same quote. Saving writes one image into Robolectric's MediaStore, which the test reads back and
 * decodes. The last part opens the share sheet from the player itself and expects the WeChat share
 * to fail with a toast.
 */
package com.solnevik.niceday.module_musicplayer

import android.content.ContentUris
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.widget.TextView
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.click
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.dialog
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.idle
import com.solnevik.niceday.module_musicplayer.PlayerTestSupport.view
import com.solnevik.niceday.module_musicplayer.ui.SleepStorePlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.solnevik.niceday.lib_base.R as BaseR

@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {

    @Before
    fun setUp() = PlayerTestSupport.setUp()

    @After
    fun reset() = PlayerTestSupport.reset()

    @Test
    fun theFinishSheetSharesItsQuoteAndTheShareSheetSavesTheCardAndClosesOnCancel() {
        PlayerTestSupport.sound("story_voice", 5_000)
        val player = PlayerTestSupport.open<SleepStorePlayerActivity>("/music/SleepStorePlayerActivity", PlayerTestSupport.item("252"))
        click(player.view(R.id.rlPlayStatus))
        // Five seconds of looper time equals the story's registered length, so playback ends and
        // the finish sheet opens.
        idle(5)
        val finish = dialog()
        val quote = finish.findViewById<TextView>(BaseR.id.tvQuotations).text.toString()
        click(finish.findViewById(BaseR.id.ivShare))
        val share = dialog()
        assertEquals(quote, share.findViewById<TextView>(BaseR.id.tvShareTextView).text.toString())

        click(share.findViewById(BaseR.id.llSavaPic))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Exactly one image is expected, so the save has to insert a single row.
        val (id, name) = player.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!
            .use { assertEquals(1, it.count); it.moveToFirst(); it.getLong(0) to it.getString(1) }
        assertTrue(name.startsWith("NiceDay_share_"))
        // Decoding the stored bytes shows a real bitmap was written, not an empty entry.
        val card = player.contentResolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { BitmapFactory.decodeStream(it) }
        assertTrue(card.width > 0 && card.height > 0)

        click(share.findViewById(BaseR.id.rlCancleShare))
        assertFalse(share.isShowing)
        // Cancelling closes only the share sheet; the finish sheet beneath stays up.
        assertTrue(finish.isShowing)

        // without WeChat on the phone the share fails, and the sheet closes as after any outcome
        click(player.view(R.id.tvSleepStorePlayShare))
        click(dialog().findViewById(BaseR.id.llShareWx))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败"))
        // The latest dialog here is the sheet opened from the player, expected closed after the
        // failure.
        assertFalse(dialog().isShowing)
    }
}
