package com.solnevik.niceday.module_main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils

class MyLikeViewModel : BaseViewModel() {
    //    实时数据
    val singleSourceByIdLiveData = MutableLiveData<AllClassResource>()

    /**
     * Publishes the first entry in class_temp.json whose typeid equals typeId. Nothing is
     * published if the asset could not be read or no entry has that typeid.
     */
    fun getSingleSourceByIdData(typeId:String) {
        val datas = mutableListOf<AllClassResource>()
        val json = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        json?.let {
            // 解析 JSON 字符串
            val jsonElement: JsonElement = JsonParser.parseString(json)
            val jsonArray = jsonElement.asJsonArray
            // 使用 Gson 将 JsonArray 转换为对象数组
            val dateBeans = Gson().fromJson(jsonArray, Array<AllClassResource>::class.java)
                .toMutableList()
            for (dateBean in dateBeans) {
                //typeid:自身id
                if (dateBean.typeid == typeId){
                    datas.add(dateBean)
                }

            }
            // With no match (a like whose entry is gone) nothing is published.
            val singleSourceById = datas.getOrNull(0) ?: return
            singleSourceByIdLiveData.value = singleSourceById

        }

    }

}
