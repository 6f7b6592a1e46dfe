/*
 * Finds entries in the bundled class_temp.json catalogue that match both typeid and clid, and
 * publishes them through singleSourceByIdLiveData.
 */
package com.solnevik.niceday.module_main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils

class MyRecentViewModel : BaseViewModel() {
//    实时数据
    val singleSourceByIdLiveData = MutableLiveData<AllClassResource>()

    fun getSingleSourceByIdData(typeId:String,clid:String) {
        val datas = mutableListOf<AllClassResource>()
        val json =
            AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        // If the asset cannot be read, nothing is published and observers keep their previous
        // value.
        json?.let {
            // 解析 JSON 字符串
            val jsonElement: JsonElement = JsonParser.parseString(json)
            val jsonArray = jsonElement.asJsonArray
            // 使用 Gson 将 JsonArray 转换为对象数组
            val dateBeans =
                Gson().fromJson(jsonArray, Array<AllClassResource>::class.java).toMutableList()
            for (dateBean in dateBeans) {
                //clid:播放来源
                if (dateBean.typeid == typeId && dateBean.clid == clid){
                    // The value is set on every match rather than stopping at the first. With
                    // several matching entries, observers end up holding the last one. With none,
                    // nothing is published.
                    singleSourceByIdLiveData.value = dateBean
                }

            }

        }

    }

}
