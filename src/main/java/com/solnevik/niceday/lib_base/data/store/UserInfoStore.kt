package com.solnevik.niceday.lib_base.data.store

import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.UserInfo
import com.solnevik.niceday.lib_base.util.SpHelper

/**
 * The signed-in user's info, kept as JSON in SpHelper under "user_info"; null when none is stored.
 */
object UserInfoStore {

    private const val KEY = "user_info"

    fun getUserInfo(): UserInfo? =
        SpHelper.decodeString(KEY)?.let { Gson().fromJson(it, UserInfo::class.java) }
}
