package com.solnevik.niceday.lib_base.data.store

import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.UserSelectType
import com.solnevik.niceday.lib_base.util.SpHelper

/**
 * The goal the user picked during onboarding, kept as JSON in SpHelper so it survives a restart.
 */
object UserSelectTypeStore {

    private const val KEY = "user_select_type"

    var userSelectType: UserSelectType?
        get() = SpHelper.decodeString(KEY)?.let { Gson().fromJson(it, UserSelectType::class.java) }
        set(value) {
            if (value == null) SpHelper.removeValueForKey(KEY) else SpHelper.encode(KEY, Gson().toJson(value))
        }
}
