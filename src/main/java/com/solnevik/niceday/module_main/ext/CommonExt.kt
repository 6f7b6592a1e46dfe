package com.solnevik.niceday.module_main.ext

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue

/**
 * 获取状态栏的高度
 */
@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun Context.getStatusBarHeight(): Int {
    // getIdentifier returns 0 when the name is absent, and getDimensionPixelSize(0) then throws.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return resources.getDimensionPixelSize(resourceId)
}

fun Context.dp2px(dpVal: Float): Int {
    // toInt truncates: 1.5dp at density 2.625 is 3.9375, giving 3.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dpVal,
        resources.displayMetrics
    ).toInt()
}
