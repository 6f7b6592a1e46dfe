/*
 * Pairs two integers, type and time, which are compared by value through data-class equality.
 */
package com.solnevik.niceday.lib_base.data.bean

data class BreathTrainType(val type:Int,val time:Int)
