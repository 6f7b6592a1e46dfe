/*
 * Holds one immutable record of three Int ids, two name strings, resmin and type.
 */
package com.solnevik.niceday.lib_base.data.bean

data class SingleProtect(
    val illid: Int,
    val medid: Int,
    val name: String,
    val resmin: String,
    val type: Int,
    val typename: String,
    val imgId: Int
)
