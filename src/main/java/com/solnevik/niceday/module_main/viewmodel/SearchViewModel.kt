/*
 * Feeds a search screen from bundled assets: filter tags come from find_temp.json, and matches
 * come from class_temp.json. A query keeps classes whose series is "0" and whose name, resmin or
 * res contains the text, then posts them to searchResultLiveData.
 */
package com.solnevik.niceday.module_main.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.SearchFindBot
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils

class SearchViewModel: BaseViewModel() {
    val userSelectTypeLiveData=MutableLiveData<List<SearchFindBot>>()
    val searchResultLiveData=MutableLiveData<List<AllClassResource>>()


    /**
     * Unlike the other loaders this one uses the caller's Context; when the asset is null the
     * LiveData is left untouched, so observers see no update.
     */
    fun getSearchBot(context: Context){
        val json:String? = AssetsJsonUtils().getJson("find_temp.json",context)

        json?.let {
            val allSearchList = Gson().fromJson(JsonParser.parseString(it).asJsonArray, Array<SearchFindBot>::class.java)
            userSelectTypeLiveData.value =allSearchList.toMutableList()
        }
    }
    /**
     * Returns an empty list when the asset text is null, so a search then posts an empty result.
     */
    private fun  getAllClassData():List<AllClassResource>{
        var allData = mutableListOf<AllClassResource>()
        val json:String? = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        json?.let {
            val allClassList = Gson().fromJson(JsonParser.parseString(it).asJsonArray, Array<AllClassResource>::class.java)
            allData= allClassList.toMutableList()
        }
        return allData
    }
    //根据 编辑条件
    fun findClassByEdite(string:String){
        //name  resmin  res
        val searchdata=ArrayList<AllClassResource>()
        //遍历所有的课程
        val allClassData=getAllClassData()
        allClassData.forEach {
            if(it.series=="0"){
                //判断 string
                if(it.name.contains(string) || it.resmin.contains(string)
                    || it.res.contains(string)){
                    searchdata.add(it)
                }
            }
        }
        searchResultLiveData.value=searchdata
    }
}
