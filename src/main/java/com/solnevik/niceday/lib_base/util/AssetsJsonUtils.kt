package com.solnevik.niceday.lib_base.util

import android.content.Context
import java.io.IOException

class AssetsJsonUtils {

    /**
     * The text of the asset file, or null when it cannot be read.
     */
    fun getJson(fileName: String, context: Context): String? =
        try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
}
