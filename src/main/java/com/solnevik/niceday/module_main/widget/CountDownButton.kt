package com.solnevik.niceday.module_main.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Counts down from the total time, showing the time left as "mm:ss" (minutes not wrapped at 60)
 * every second; at zero it tells the listener. A tap while counting is passed on too.
 */
class CountDownButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface onCountClickListener {
        fun onCountingClick()
        fun onCountOverClick()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: onCountClickListener? = null
    private var totalTime = 0
    private var left = 0L
    private var counting = false

    private val tick = object : Runnable {
        override fun run() {
            left = maxOf(0L, left - 1000)
            text = format(left)
            if (left > 0) {
                handler.postDelayed(this, 1000)
            } else {
                counting = false
                listener?.onCountOverClick()
            }
        }
    }

    init {
        setOnClickListener { if (counting) listener?.onCountingClick() }
    }

    fun setOnCountClickListener(listener: onCountClickListener) {
        this.listener = listener
    }

    /** The time to count down from, in ms. */
    fun setTotalTime(ms: Int) {
        totalTime = ms
    }

    fun startTimer() {
        handler.removeCallbacks(tick)
        left = totalTime.toLong()
        counting = true
        text = format(left)
        handler.postDelayed(tick, 1000)
    }

    fun cancle() {
        counting = false
        handler.removeCallbacks(tick)
    }

    override fun onDetachedFromWindow() {
        cancle()
        super.onDetachedFromWindow()
    }

    private fun format(ms: Long): String = String.format("%02d:%02d", ms / 60000, ms % 60000 / 1000)
}
