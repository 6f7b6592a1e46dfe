/*
 * The same envelope as BaseResult, except that the payload field is named results.
 */
package com.solnevik.niceday.lib_base.data.api

open class BaseResults <T>{
    //获取指定字段作为code
    val code = 0
    //获取指定字段作为result
    var results: T? = null
    //获取指定字段作为msg
    val message: String = ""
}
