/*
 * Read-only record of nine values; only times is numeric, and the rest are kept as strings.
 */
package com.solnevik.niceday.lib_base.data.bean

data class HomeSleep(
    val illid: String,
    val name: String,
    val resmin: String,
    val series: String,
    val slid: String,
    val tempname: String,
    val times: Int,
    val type: String,
    val typeid: String
)
