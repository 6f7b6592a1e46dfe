/*
 * Holds five non-null String fields; equals and hashCode compare all five by value.
 */
package com.solnevik.niceday.lib_base.data.bean

data class TagTempBean(
    val afternoon: String,
    val moring: String,
    val night: String,
    val noon: String,
    val typecourse: String
)
