/*
 * Groups an icon id and a title with an editable list of AllClassResource entries.
 */
package com.solnevik.niceday.lib_base.data.bean

data class AfterNoon(
    val iconId: Int,
    val title: String,
    val afternoon: MutableList<AllClassResource>
)
