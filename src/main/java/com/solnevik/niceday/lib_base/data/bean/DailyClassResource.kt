package com.solnevik.niceday.lib_base.data.bean

//日常静修
data class DailyClassResource(
    val iconId: Int,
    val title: String,
    val morning: MutableList<AllClassResource>,
)
