package com.solnevik.niceday.lib_base.util

import android.os.SystemClock

object FastClickUtils {

    private const val MIN_DELAY = 500L
    private var lastClickTime = -MIN_DELAY

    /** True for a click less than MIN_DELAY ms after the last one let through. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime in 0 until MIN_DELAY) return true
        lastClickTime = now
        return false
    }
}
