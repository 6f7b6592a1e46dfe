// No working decoder, on purpose: decryptBase64 decodes nothing (the code's hidden strings stay hidden); getSha1 is real.
package com.solnevik.niceday.lib_base.util

import java.security.MessageDigest

object SecretUtils {

    /** SHA-1 of the UTF-8 bytes as 40 lower-case hex digits. */
    fun getSha1(s: String): String =
        MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Decodes nothing and returns "". */
    fun decryptBase64(base64: String, key: String, transformation: String, iv: String): String = ""
}
