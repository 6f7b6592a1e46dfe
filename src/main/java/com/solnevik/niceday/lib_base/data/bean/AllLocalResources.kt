/*
 * A plain value record of five required strings, with no defaults; equality compares all five.
 */
package com.solnevik.niceday.lib_base.data.bean

data class AllLocalResources(
    val av: String,
    val des: String,
    val rid: String,
    val rname: String,
    val rtype: String
)
