package com.solnevik.niceday.lib_base.data.bean

//午后宁神
data class Noon(
    val iconId: Int,
    val title: String,
    val noon: MutableList<AllClassResource>,
)
