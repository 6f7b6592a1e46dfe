package com.solnevik.niceday.lib_base.util

import android.util.Base64

object AuthDecodeUtils {

    /**
     * The server sends its data field as Base64 of the UTF-8 JSON text; this gives back the JSON.
     */
    fun getAuthDecode(data: String): String = String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
}
