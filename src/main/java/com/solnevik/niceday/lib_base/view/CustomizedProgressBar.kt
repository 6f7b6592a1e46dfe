/*
 * Draws maxCount rounded segments across the view's width. The first currentCount use the fill
 * colour and the rest the track colour, and each setter redraws.
 */
package com.solnevik.niceday.lib_base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Progress in segments: maxCount equal parts in a row, the first currentCount of them filled.
 */
class CustomizedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var maxCount = 1
    private var currentCount = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setMaxCount(count: Int) {
        maxCount = count
        invalidate()
    }

    fun setCurrentCount(count: Int) {
        currentCount = count
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A count of zero or less draws nothing, which also avoids dividing by zero. A
        // currentCount above maxCount fills every segment.
        if (maxCount <= 0) return
        val h = height.toFloat()
        val gap = h
        // The gaps equal the height. For example, width 300, height 10 and 5 segments give w =
        // (300 − 40) / 5 = 52, with lefts at 0, 62, 124, 186 and 248, so the last segment ends at
        // 300.
        val w = (width - gap * (maxCount - 1)) / maxCount
        for (i in 0 until maxCount) {
            paint.color = if (i < currentCount) 0xFF005AFF.toInt() else 0xFFDDE3EE.toInt()
            val left = i * (w + gap)
            canvas.drawRoundRect(left, 0f, left + w, h, h / 2, h / 2, paint)
        }
    }
}
