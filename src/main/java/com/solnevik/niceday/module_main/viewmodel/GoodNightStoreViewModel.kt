/*
 * Reads the bundled class_temp.json catalogue, keeps the entries whose type is "9" and publishes
 * them as a list through goodNightStoreLiveData.
 */
package com.solnevik.niceday.module_main.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils

class GoodNightStoreViewModel : BaseViewModel() {
//    实时数据
    val goodNightStoreLiveData = MutableLiveData<List<AllClassResource>>()

    fun getGoodNightNightData() {
        val datas = mutableListOf<AllClassResource>()
        // getJson can return null. The let block is then skipped, and an empty list is still
        // published below.
        val json = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        json?.let {
            // 解析 JSON 字符串
            val  jsonElement: JsonElement = JsonParser.parseString(json)
            // asJsonArray throws unless the root of the asset is a JSON array.
            val jsonArray = jsonElement.asJsonArray
            // 使用 Gson 将 JsonArray 转换为对象数组
            val dateBeans = Gson().fromJson(jsonArray, Array<AllClassResource>::class.java).toMutableList()
            for (dateBean in dateBeans) {
                if (dateBean.type == "9") {
                    datas.add(dateBean)
                }
            }

        }

        Log.e("tag","===getSleepMuseHorData===="+datas.size);

        // Setting value directly means this method must be called on the main thread.
        goodNightStoreLiveData.value = datas
    }
}
