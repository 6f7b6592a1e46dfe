/*
 * Encodes a bitmap as Base64 text of its JPEG bytes.
 */
package com.solnevik.niceday.lib_base.util

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object BitmapUtil {

    /**
     * The bitmap as a Base64 JPEG.
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // 100 is JPEG's top quality. Transparency is dropped because JPEG has no alpha.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
    }
}
