/*
 * Loads the class list from the class_temp.json asset and posts to sleepMuseLiveData the entries
 * whose type is "7", leaving out those whose series is "1". Each call parses the asset afresh.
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

class SleepMuseViewModel : BaseViewModel() {
    // Creating LiveData for the list of audio files
    val sleepMuseLiveData=MutableLiveData<List<AllClassResource>>()

    fun getSleepMuseData(){
        val data =ArrayList<AllClassResource>()
        // Null asset text leaves data empty, and an empty list is still posted.
        val json: String? = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        json?.let {
            val allClassList = Gson().fromJson(JsonParser.parseString(it).asJsonArray, Array<AllClassResource>::class.java)
            val list=allClassList.toMutableList()
            //type 7 助眠  10自然音  11轻音乐
            list.forEach {
                    // Only series "1" is dropped, so a type "7" entry with series "0" or "2"
                    // passes.
                    if(it.type=="7" && it.series!="1"){
                        data.add(it)
                    }
            }
        }

        Log.e("tag", "===getSleepMuseHorData===="+data.size)
        sleepMuseLiveData.value=data
    }
}
