package com.solnevik.niceday.lib_base.data.store

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.util.SpHelper

/**
 * Today's course list, kept as JSON in SpHelper so it survives a restart; null until one is set.
 */
object UserTodayCourseStore {

    private const val KEY = "user_today_course"

    fun getUserTodayCourse(): MutableList<DailyClassResource>? =
        SpHelper.decodeString(KEY)?.let {
            Gson().fromJson(it, object : TypeToken<MutableList<DailyClassResource>>() {}.type)
        }

    fun setUserTodayCourse(list: MutableList<DailyClassResource>) {
        SpHelper.encode(KEY, Gson().toJson(list))
    }
}
