package com.solnevik.niceday.lib_base.util

import android.content.Context
import android.os.Vibrator

object VibratorUtils {

    /** Stops the vibration going on, if any. */
    fun virateCancle(context: Context) {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.cancel()
    }
}
