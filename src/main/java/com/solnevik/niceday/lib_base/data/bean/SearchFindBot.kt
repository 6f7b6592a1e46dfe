package com.solnevik.niceday.lib_base.data.bean

/**
 * Equality covers all five fields, so an entry differing only in type counts as distinct.
 */
data class SearchFindBot(
    val fid: String,     //文章id
    val illid: String,   //专辑id
    val name: String,    //标题
    val resmin: String,  //资源池
    val type: String,    //分类
)
