/*
 * Parses the class_temp.json asset into AllClassResource entries, keeps only those whose type is
 * "10", and posts them to natureSoundsLiveData. Nothing is cached, so each call reads and parses
 * the asset again.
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

class NatureSoundsViewModel : BaseViewModel() {
    // Creating LiveData for the list of audio files
   val natureSoundsLiveData=MutableLiveData<List<AllClassResource>>()

    fun getNatureSoundsData(){
        val data =ArrayList<AllClassResource>()
        val json: String? = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        // When the asset text is null the list stays empty, and observers still receive an empty
        // list rather than no update.
        json?.let {
            val allClassList = Gson().fromJson(JsonParser.parseString(it).asJsonArray, Array<AllClassResource>::class.java)
            val list=allClassList.toMutableList()
            //type 7 助眠  10自然音  11轻音乐
            list.forEach {
                if(it.type=="10"){
                    data.add(it)
                }
            }
        }

        Log.e("tag", "===getNatureSoundsData===="+data.size)
        natureSoundsLiveData.value=data
    }
}
