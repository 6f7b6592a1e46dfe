/*
 * Stores and reads simple values in one private SharedPreferences file named "niceday", fetched
 * from the application on each access. encode picks the typed put from the value's runtime type
 * and applies the change asynchronously. The readers return 0 or null for a key that is missing.
 */
package com.solnevik.niceday.lib_base.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * The app's key-value store, kept in its SharedPreferences so the values survive a restart.
 */
object SpHelper {

    private val sp: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("niceday", Context.MODE_PRIVATE)

    /**
     * Accepts only Int, Long, String, Boolean and Float. Any other type, such as a Double, throws
     * before anything is written.
     */
    fun encode(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("SpHelper cannot store a ${value.javaClass.name}")
        }
        editor.apply()
    }

    /**
     * Reading a key that holds another type, such as a String, throws ClassCastException.
     */
    fun decodeInt(key: String): Int = sp.getInt(key, 0)

    fun decodeLong(key: String): Long = sp.getLong(key, 0)

    fun decodeString(key: String): String? = sp.getString(key, null)

    fun removeValueForKey(key: String) {
        sp.edit().remove(key).apply()
    }
}
