/*
 * Finds the launcher activity through the package manager's launch intent. Each screen the app
 * starts is then built in turn, running the main looper for start.seconds after each one, and the
 * last screen reached is taken as the one on screen. A showing dialog adds its decor view as a
 * second root. Each root is measured and laid out at 1080 × 2160 and drawn in that order onto one
 * white bitmap, so a dialog lands over the activity.
 */
package com.solnevik.niceday

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start under Robolectric (the phone's stand-in), not a test of the suite: it opens the
 * manifest's launcher activity, lets the main looper run, prints the screen shown and its visible
 * texts, and saves a PNG of it as target/screen.png. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Fails at once if the app declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start and resume and makes it visible.
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch
        ).setup().get()
        // Runs everything due on the paused main looper within that many seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds()))
        // follow the screens the app opened meanwhile
        var next: Intent? = shadowOf(app).nextStartedActivity
        while (next != null) {
            activity = Robolectric.buildActivity(
                Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
            ).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds()))
            // Each read takes the next started intent off the queue; the loop ends once nothing
            // more was started.
            next = shadowOf(app).nextStartedActivity
        }
        val roots = mutableListOf(activity.window.decorView)
        // Only the latest dialog is drawn, and only while it is showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { roots += it.window!!.decorView }
        println("On screen: ${activity.javaClass.name}" + if (roots.size > 1) " with a popup" else "")
        roots.forEach { printTexts(it) }
        val w = 1080
        val h = 2160
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        roots.forEach {
            // Each root is measured exactly at the bitmap size, so a dialog's decor is laid out at
            // full screen size as well.
            it.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, w, h)
            it.draw(canvas)
        }
        val out = File("target/screen.png")
        // The path is relative to the working directory; PNG is lossless, so the quality of 100
        // has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved as ${out.absolutePath}")
    }

    /**
     * Read from the start.seconds system property, default 2; a value that is not a number throws
     * NumberFormatException.
     */
    private fun seconds() = (System.getProperty("start.seconds") ?: "2").toLong()

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
