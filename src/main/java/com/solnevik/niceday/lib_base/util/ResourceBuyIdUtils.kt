package com.solnevik.niceday.lib_base.util

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses

/**
 * Looks up the app's bundled resources by id: images and sounds in res_temp.json (by rid), series
 * courses in me_temp.json (by typeid).
 */
object ResourceBuyIdUtils {

    /** The list of local resources: rid, des (path whose file name names the mipmap/raw), av ("1" = streamed). */
    private const val LOCAL_RESOURCES = "res_temp.json"

    private val localResources by lazy { read(LOCAL_RESOURCES, Array<AllLocalResources>::class.java) }

    fun getResourceBuyId(rid: String): AllLocalResources? = localResources.firstOrNull { it.rid == rid }

    fun getResourceFromMeTempBuyId(typeid: String): SeriesCourses? =
        read("me_temp.json", Array<SeriesCourses>::class.java).firstOrNull { it.typeid == typeid }

    private fun <T> read(name: String, type: Class<Array<T>>): List<T> =
        AssetsJsonUtils().getJson(name, Utils.getApp())?.let { Gson().fromJson(it, type).toList() } ?: emptyList()
}
