/*
 * Runs the meditation game screens under Robolectric with native graphics, so views really draw
 * into bitmaps and their pixel colours can be checked. One test steps the hand game's path
 * animation one task at a time and records where the view sits. Another sends touches to the tai
 * chi screen and checks the circle's scale and the toasts. The last draws the wave view and the
 * path view and inspects their pixels.
 */
package com.solnevik.niceday.module_meditationgame

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.module_meditationgame.ui.HandGameActivity
import com.solnevik.niceday.module_meditationgame.ui.HandTaiChiActivity
import com.solnevik.niceday.module_meditationgame.view.PathView
import com.solnevik.niceday.module_meditationgame.view.SmallRoundView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeditationGameTest {

    @After
    fun clearStack() {
        AppManager.activityStack?.clear()
    }

    private fun idleMs(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Exact measure specs and a layout at the origin make the view draw at exactly w by h. It is
     * then drawn into a new ARGB_8888 bitmap of that size.
     */
    private fun draw(view: View, w: Int, h: Int): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, w, h)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun theButtonRunsTheViewAlongThePath() {
        val game = Robolectric.buildActivity(HandGameActivity::class.java).setup().get()
        val moving = game.findViewById<RelativeLayout>(R.id.rlStartVail)
        game.findViewById<View>(R.id.fab).performClick()
        // one frame per task: the view's place after each frame
        val seen = List(40) { shadowOf(Looper.getMainLooper()).runOneTask(); moving.translationX to moving.translationY }
        val (x, y) = seen.first { it.first > 0f }
        assertEquals(x, y, 0.01f) // first on the line to (400,400)
        assertTrue(x < 400f)
        assertTrue(seen.any { it.first > 700f && it.second < 400f }) // then the curve through (800,400)
        // After the 40 tasks the view must rest at (200,1200).
        assertEquals(200f to 1200f, seen.last())
    }

    @Test
    fun pressingMovingAndLettingGoGrowsAndShrinksTheCircle() {
        val toy = Robolectric.buildActivity(HandTaiChiActivity::class.java).setup().get()
        val area = toy.findViewById<RelativeLayout>(R.id.rlStartVail)
        val circle = toy.findViewById<View>(R.id.vAnimation)
        // Every event has down time 0, the current uptime and the point (100,100); only the action
        // changes.
        fun touch(action: Int) = area.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100f, 100f, 0))
        touch(MotionEvent.ACTION_DOWN)
        assertEquals("向下行动!", ShadowToast.getTextOfLatestToast())
        // Scale rises by 0.1 per move, starting from 1, so three moves give 1.3. After the release
        // it is back to 1, and one more move gives 1.1.
        repeat(3) { touch(MotionEvent.ACTION_MOVE) }
        assertEquals(1.3f, circle.scaleX, 0.001f)
        assertEquals(1.3f, circle.scaleY, 0.001f)
        touch(MotionEvent.ACTION_UP)
        assertEquals("向上行动!", ShadowToast.getTextOfLatestToast())
        assertEquals(1f, circle.scaleX, 0f)
        touch(MotionEvent.ACTION_MOVE)
        assertEquals(1.1f, circle.scaleX, 0.001f)
    }

    @Test
    fun theWaveAndThePathViewDrawTheirLines() {
        val toy = Robolectric.buildActivity(HandTaiChiActivity::class.java).setup().get()
        // Four seconds on the main clock let the screen's delayed work run before the wave view is
        // drawn.
        idleMs(4000)
        val view = toy.findViewById<SmallRoundView>(R.id.smallRoud)
        val wave = draw(view, 400, 300)
        view.requestLayout()
        assertTrue(wave.sameAs(draw(view, 400, 300))) // measured again, the same curve
        // Collects every pixel of the 400 by 300 bitmap that is exactly yellow.
        val yellow = (0 until 400).flatMap { x -> (0 until 300).map { y -> x to y } }.filter { (x, y) -> wave.getPixel(x, y) == Color.YELLOW }
        assertTrue(yellow.size > 1000)
        assertTrue(yellow.any { it.first < 10 } && yellow.any { it.first > 390 }) // the whole curve, edge to edge
        // PathView is drawn on its own at 1000 by 1300. The two red points lie on its diagonal,
        // and (500,260), off the line, must stay fully transparent (0).
        val path = draw(PathView(toy, null), 1000, 1300)
        assertEquals(Color.RED, path.getPixel(260, 260))
        assertEquals(Color.RED, path.getPixel(460, 460))
        assertEquals(0, path.getPixel(500, 260))
    }
}
