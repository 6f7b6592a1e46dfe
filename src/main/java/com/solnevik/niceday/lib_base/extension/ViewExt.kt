package com.solnevik.niceday.lib_base.extension

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores taps coming less than time ms after the last one it let through.
 * It is a plain click listener, so a CheckBox still toggles on every tap.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val previous = last
        if (previous == null || now - previous >= time) {
            last = now
            block(this)
        }
    }
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}
