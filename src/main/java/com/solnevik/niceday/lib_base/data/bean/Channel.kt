/*
 * An immutable pair of name and status strings; to change a value, use the generated copy method.
 */
package com.solnevik.niceday.lib_base.data.bean

data class Channel(
    val name: String,
    val status: String
)
