/*
 * Context helpers that turn the platform status bar height and dp values into whole pixels, plus a
 * numeric comparison of dotted version names.
 */
package com.solnevik.niceday.module_main.ext

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue

/**
 * 获取状态栏的高度
 */
@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun Context.getStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return resources.getDimensionPixelSize(resourceId)
}

fun Context.dp2px(dpVal: Float): Int {
    // toInt truncates, so 10.5 dp at density 2.75 is 28.875 and is returned as 28.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dpVal,
        resources.displayMetrics
    ).toInt()
}

/** Compares dotted version names part by part as numbers, so 1.9.0 is below 1.10.0; a missing part counts as 0. */
fun String.compareVersionTo(other: String): Int {
    // Any part that is not a plain integer, such as "0-beta", makes toInt throw
    // NumberFormatException.
    val x = split(".").map { it.toInt() }
    val y = other.split(".").map { it.toInt() }
    for (i in 0 until maxOf(x.size, y.size)) {
        // For example, "1.2" against "1.2.0" compares the padded 0 with 0 at index 2, so the
        // result is 0.
        val diff = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (diff != 0) return diff
    }
    return 0
}
