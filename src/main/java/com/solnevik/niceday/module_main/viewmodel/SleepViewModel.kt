/*
 * Reads sl_temp.json from assets, parses it as a JSON array of HomeSleep, and posts the whole list
 * unfiltered to sleepLiveData.
 */
package com.solnevik.niceday.module_main.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils

class SleepViewModel: BaseViewModel() {
    // Creating LiveData for the list of audio files
    val sleepLiveData=MutableLiveData<List<HomeSleep>>()

    fun getSleepData(){
        val json: String? = AssetsJsonUtils().getJson("sl_temp.json", Utils.getApp())
        // Only non-null asset text reaches parsing and posting; otherwise sleepLiveData keeps its
        // previous value. Malformed JSON or a root that is not an array makes JsonParser or
        // asJsonArray throw.
        json?.let {
            val allClassSleepList = Gson().fromJson(JsonParser.parseString(it).asJsonArray, Array<HomeSleep>::class.java)
            val list=allClassSleepList.toMutableList()
            Log.e("tag", "==getSleepData=toMutableList===="+list.size+"===="+list.toString())
            sleepLiveData.value=list
        }
    }
}
