/*
 * Holds one resource record: mostly fixed strings and integer lists, plus three mutable integers
 * that start at zero.
 */
package com.solnevik.niceday.lib_base.data.bean

/**
 * These are data-class properties, so changing todayType, museState or museAllDads also changes
 * equals and hashCode; don't change them while an instance sits in a hash-based set or map.
 */
data class AllClassResource(
    val afid: String,
    val anmid: String,
    val clid: String,
    val des: String,
    val illid: String,
    val name: String,
    val poid: String,
    val res: String,
    val resmin: String,
    val rid: List<Int>,
    val voice: List<Int>,
    val series: String,
    val tag: String,
    val time: String,
    val timemax: String,
    val timemin: String,
    val type: String,
    val typeid: String,
    val typename: String,
    var todayType: Int=0,
    var museState:Int? = 0,
    var museAllDads: Int? = 0)
