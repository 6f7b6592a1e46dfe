/*
 * Holds the server base address and the relative paths for sign-in, SMS code, and user info
 * endpoints. ROUTE_PREFIX is also used when building in-app navigation paths.
 */
package com.solnevik.niceday.lib_base.data.api

interface ApiService {

    companion object {
        const val BASE_URL = "https://api.service.example"
        const val ROUTE_PREFIX = ""
       //登录key
        var login = "/api/base/signin"
        //一键登录key
        var youMengLogin = "/api/base/oneclicklogin"
         //手机号登录key
        var telphoneLogin = "/api/base/telphonelogin"
        //发送验证码
        var sendsms= "/api/base/sendsms"


        //用户信息key
        var userInfor = "/api/appuser/info"
        //更新用户信息key
        var updataUserInfor = "/api/appuser/update"

    }
}
