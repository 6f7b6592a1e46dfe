/*
 * Offers two loaders over the same class_temp.json asset: one filters entries with type "10" into
 * natureSoundsLiveData, the other filters type "11" into lightMusicLiveData. The methods share no
 * state apart from writing their own LiveData, so they can be called in either order or alone, and
 * each reads and parses the asset anew.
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

class RelaxListenningViewModel: BaseViewModel() {
    // Creating LiveData for the list of audio files
   val natureSoundsLiveData=MutableLiveData<List<AllClassResource>>()
    val lightMusicLiveData=MutableLiveData<List<AllClassResource>>()
    //自然音
    fun getNatureSoundsData(){
        val natureSounds =ArrayList<AllClassResource>()
        val json: String? = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        // A null asset result skips parsing and leaves the list empty, which is still posted.
        json?.let {
            val allClassList = Gson().fromJson(JsonParser.parseString(it).asJsonArray, Array<AllClassResource>::class.java)
            val list=allClassList.toMutableList()
            //type 7 助眠  10自然音  11轻音乐
            list.forEach {
                if(it.type=="10"){
                    natureSounds.add(it)
                }
            }
        }

        Log.e("tag", "===getNatureSoundsData===="+natureSounds.size)
        // Assigning value goes through LiveData.setValue, which must run on the main thread, and
        // active observers receive the new list right away.
        natureSoundsLiveData.value=natureSounds
    }
    //轻音乐
    fun getLightMusicData(){
        val lightMusic  =ArrayList<AllClassResource>()
        val json: String? = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        json?.let {
            val allClassList = Gson().fromJson(JsonParser.parseString(it).asJsonArray, Array<AllClassResource>::class.java)
            val list=allClassList.toMutableList()
            //type 7 助眠  10自然音  11轻音乐
            list.forEach {
                if(it.type=="11"){
                    lightMusic.add(it)
                }
            }
        }

        Log.e("tag", "===getLightMusicData===="+lightMusic.size)
        lightMusicLiveData.value=lightMusic
    }
}
