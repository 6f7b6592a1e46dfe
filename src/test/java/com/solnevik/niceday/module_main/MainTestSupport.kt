package com.solnevik.niceday.module_main

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.niceday.lib_base.base.AppManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone

/** Helpers of the main-screen tests: the local clock, started screens, list rows, clicks. */
object MainTestSupport {
    private val original: TimeZone = TimeZone.getDefault()

    /** Makes the local time now hour:minute by moving the default time zone. */
    fun atLocalTime(hour: Int, minute: Int) {
        val utc = (System.currentTimeMillis() / 60000 % 1440).toInt()
        var offset = (hour * 60 + minute - utc) % 1440
        if (offset > 720) offset -= 1440
        if (offset <= -720) offset += 1440
        val sign = if (offset < 0) "-" else "+"
        val abs = Math.abs(offset)
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", sign, abs / 60, abs % 60)))
    }

    fun reset() {
        TimeZone.setDefault(original)
        AppManager.activityStack?.clear()
    }

    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Clicks as a user does: a second after the last one, past the click throttles. */
    fun click(view: View) {
        idle()
        view.performClick()
        idle(0)
    }

    /** The class and extras of the screen started last. */
    fun started(): Pair<String, android.os.Bundle?> {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!
        return intent.component!!.className.substringAfterLast('.') to intent.extras
    }

    /** Runs the main looper until [done] holds, while other threads (network) work; 10 s at most. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun withText(root: View, text: String): View? =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idle(0)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun shows(image: ImageView, res: Int) =
        image.drawable?.constantState == ContextCompat.getDrawable(image.context, res)!!.constantState

    fun hasBackground(view: View, res: Int) =
        view.background?.constantState == ContextCompat.getDrawable(view.context, res)!!.constantState

    fun <T : View> Activity.view(id: Int): T = findViewById(id)
}
