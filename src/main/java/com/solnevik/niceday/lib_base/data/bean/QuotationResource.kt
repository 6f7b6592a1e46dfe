package com.solnevik.niceday.lib_base.data.bean

//宁神图文
data class QuotationResource(
    val res: String,
    val shareid: Int,
)
