/*
 * Read-only record; illidb and meid are numeric, while illid stays a string.
 */
package com.solnevik.niceday.lib_base.data.bean

data class SeriesCourses(
    val illid: String,
    val illidb: Int,
    val meid: Int,
    val name: String,
    val resmin: String,
    val times: Int,
    val typeid: String
)
