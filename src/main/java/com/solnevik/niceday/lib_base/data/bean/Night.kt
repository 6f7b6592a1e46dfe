package com.solnevik.niceday.lib_base.data.bean

//晚安时刻
data class Night(
    val iconId: Int,
    val title: String,
    val night: MutableList<AllClassResource>,
)
