package com.solnevik.niceday.lib_base.data.bean

//晨间唤醒
data class Morning(
    val iconId: Int,
    val title: String,
    val morning: MutableList<AllClassResource>,
)
