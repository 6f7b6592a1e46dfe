/*
 * Holds an immutable record of ids and a name, plus two numbered string groups, res_1 to res_3 and
 * resmin_1 to resmin_3.
 */
package com.solnevik.niceday.lib_base.data.bean

data class UserSelectType(
    val illid_1: Int,
    val illid_2: Int,
    val leadid: Int,
    val name: String,
    val res_1: String,
    val res_2: String,
    val res_3: String,
    val resmin_1: String,
    val resmin_2: String,
    val resmin_3: String
)
