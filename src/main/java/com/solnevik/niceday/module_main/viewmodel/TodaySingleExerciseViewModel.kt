/*
 * Reads the class_temp.json catalogue, keeps entries of the requested type whose series is exactly
 * "0", and publishes two of them chosen at random in todaySingleExLiveData.
 */
package com.solnevik.niceday.module_main.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils

class TodaySingleExerciseViewModel : BaseViewModel(){
    val todaySingleExLiveData = MutableLiveData<List<AllClassResource>>()

    /**
     * If the asset string is null or nothing matches, an empty list is published. With a single
     * match the list holds just that entry.
     */
    fun getTodaySingleExData(type: String){
        val list : MutableList<AllClassResource> = mutableListOf()
        val assets = AssetsJsonUtils()
        val originDataJsonStr = assets.getJson("class_temp.json", Utils.getApp())
        if (originDataJsonStr != null) {
            val data = JsonParser.parseString(originDataJsonStr)
            val res = data.asJsonArray
            val gson = Gson()
            val allResources : Array<AllClassResource> = gson.fromJson(res, Array<AllClassResource>::class.java)
            allResources.forEach {
                if (it.type == type && it.series == "0") {
                    list.add(it)
                }
            }
        }
        Log.e("tag","===getNatureSoundsData====${list.size}")

        // A new random pair is drawn on each call, so repeated calls can show different exercises.
        todaySingleExLiveData.value = list.shuffled().take(2).toMutableList()
    }
}
