/*
 * Generic response envelope that carries a code, a message, and a typed result payload.
 */
package com.solnevik.niceday.lib_base.data.api

open class BaseResult <T>{
    //获取指定字段作为code
    val code = 0
    //获取指定字段作为result
    var result: T? = null
    //获取指定字段作为msg
    val message: String = ""
}
