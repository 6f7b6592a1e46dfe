/*
 * Pairs one day number with four Int lists; equality compares the lists element by element.
 */
package com.solnevik.niceday.lib_base.data.bean

data class UserChooseCourse(
    val afternoon: List<Int>,
    val day: Int,
    val moring: List<Int>,
    val night: List<Int>,
    val noon: List<Int>
)
