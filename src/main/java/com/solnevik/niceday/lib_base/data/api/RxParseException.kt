/*
 * Turns failures from network calls into a numeric code and a short user-facing message, and
 * checks whether a network is available. For a 401 HTTP status, building the message also
 * navigates to the login screen. The msg property reads the same text as getMsg.
 */
package com.solnevik.niceday.lib_base.data.api

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.solnevik.niceday.lib_base.route.RouteCenter

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.TimeoutCancellationException

import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * 此方法返回的数字是服务器定义的数字
 */
fun Throwable.getCode(): Int = try {
    // statusCode and errorCode are strings, so a value that is not an integer throws in toInt and
    // the catch returns -1. Every other throwable gives -1 too.
    val code = when (this) {
        is HttpStatusCodeException -> {
            statusCode //已解析的http状态码
        }
        is ParseException -> {
            errorCode //已解析的errorCode
        }
        else -> "-1"
    }
    code.toInt()
} catch (e: Exception) {
    -1
}
/**
 * 此方法返回的数字是服务器定义的数字
 */
fun Throwable.errorCode(): Int = try {
    // Gives the same result as getCode for every throwable.
    val code = when (this) {
        is HttpStatusCodeException -> {
            statusCode //已解析的http状态码
        }
        is ParseException -> {
            errorCode //已解析的errorCode
        }
        else -> "-1"
    }
    code.toInt()
} catch (e: Exception) {
    -1
}

fun Throwable.getMsg() = when (this) {
    is UnknownHostException -> "当前无网络，请检查你的网络设置"
    is SocketTimeoutException, is TimeoutException, is TimeoutCancellationException -> "连接超时,请稍后再试"
    is ConnectException -> "网络不给力，请稍候重试！"
    is HttpStatusCodeException -> {
        val statusCode = this.statusCode
        // Navigation to the login screen happens each time the message is read for a 401, not just
        // once.
        if (statusCode == "401") {
            RouteCenter.navigate(ApiService.ROUTE_PREFIX + "/login/LoginActivity")
            "请重新登录"
        } else {
            Log.e("tag", "==statusCode==$statusCode")

            "Http状态码异常"
        }
    }
    is JsonSyntaxException -> "数据解析失败,请检查数据是否正确"
    is ParseException -> message ?: errorCode
    is IllegalStateException -> ""
    else -> "请求失败，请稍后再试"
}

/**
 * The same message as getMsg(), read as a property.
 */
val Throwable.msg: String @JvmName("msgOf") get() = getMsg()

fun isNetworkConnected(context: Context): Boolean {
    val mConnectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when no network is active, and that case returns false.
    val mNetworkInfo = mConnectivityManager.activeNetworkInfo
    if (mNetworkInfo != null) {
        return mNetworkInfo.isAvailable
    }
    return false
}
