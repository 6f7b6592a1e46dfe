/*
 * Loads the class catalogue from the bundled class_temp.json asset, filters it, and publishes the
 * whole filtered list plus a random pick of up to three entries as banner items. The two public
 * methods differ only in their filter. getBannerByTypeData keeps entries of one type whose series
 * is not "1", and getSosBannerData keeps entries whose tag contains "SOS". Each pick is published
 * in the same order three ways: as raw entries in sosListOriginLiveData and the shared
 * Constants.sosBannerOiginData, and as display beans in sosBannerLiveData. So index i in one
 * matches index i in the others. All LiveData is set through value, so both methods must run on
 * the main thread.
 */
package com.solnevik.niceday.module_main.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.config.AppConstants.Constants
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.data.bean.SosBannerBean
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils

class SosViewModel : BaseViewModel(){

    /**
     * Display beans built from the random pick, one per picked entry and in the same order.
     */
    val sosBannerLiveData = MutableLiveData<List<SosBannerBean>>()
    /**
     * Every catalogue entry that passed the filter, not just the banner pick.
     */
    val sosListLiveData = MutableLiveData<List<AllClassResource>>()
    /**
     * The same raw entries, up to three, that the banner beans were built from.
     */
    val sosListOriginLiveData = MutableLiveData<List<AllClassResource>>()


    /**
     * Keeps entries whose type equals type exactly and whose series is anything but "1". When the
     * asset string is null, all three LiveData values are set to empty lists.
     */
    fun getBannerByTypeData(type: String){
        val originList : MutableList<AllClassResource> = mutableListOf()
        val assets = AssetsJsonUtils()
        val originDataJsonStr = assets.getJson("class_temp.json",Utils.getApp())
        if (originDataJsonStr != null) {
            val data = JsonParser.parseString(originDataJsonStr)
            val res = data.asJsonArray
            val gson = Gson()
            val list : Array<AllClassResource> = gson.fromJson(res, Array<AllClassResource>::class.java)
            list.forEach {
                if (it.type == type) {
                    if (it.series != "1") {
                        originList.add(it)
                    }
                }
            }
        }
        sosListLiveData.value = originList

        // take(3) returns fewer items when the filtered list is shorter, so banners hold 0 to 3
        // entries, and the pick changes on every call.
        val bannerOriginData = originList.shuffled().take(3).toMutableList()

        // Global copy of the pick, so code outside this ViewModel sees the same entries the
        // banners show.
        Constants.sosBannerOiginData = bannerOriginData

        sosListOriginLiveData.value = bannerOriginData

        Log.e("tag","===getSleepMuseHorData====${bannerOriginData.size}")

        val bannerDatas : MutableList<SosBannerBean> = mutableListOf()
        bannerOriginData.forEach {
            var bannerData: AllLocalResources?
            bannerData = ResourceBuyIdUtils.getResourceBuyId(it.illid)
            // Image name: last path segment of des, without its extension
            var subString = ""
            // When no local resource matches illid, subString stays empty and mipmap receives an
            // empty name.
            if (bannerData != null) {
                val split = bannerData.des.split("/")
                // Cuts at the first dot, so des "img/sos/cover.bg.png" gives "cover".
                subString = if (split[split.size - 1].contains(".")) {
                    split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))
                } else {
                    split[split.size - 1]
                }
                Log.e(
                    "tag",
                    "===split===${split.toString()}==split[split.size-1]==${split[split.size - 1]}===subString===${subString}"
                )
            }
            // The subtitle joins typename and time divided by 60 with integer division, so time
            // 330 gives "5min".
            val data = SosBannerBean(
                it.name,
                "${it.typename}·${it.time.toLong() / 60}min",
                ResIdUtil.mipmap(Utils.getApp().applicationContext, subString))
            bannerDatas.add(data)
        }
        sosBannerLiveData.value = bannerDatas
    }

    /**
     * Same pipeline as getBannerByTypeData, but keeps every entry whose tag contains "SOS",
     * whatever its type or series.
     */
    fun getSosBannerData(){
        val originList : MutableList<AllClassResource> = mutableListOf()
        val assets = AssetsJsonUtils()
        val originDataJsonStr = assets.getJson("class_temp.json",Utils.getApp())
        if (originDataJsonStr != null) {
            val data = JsonParser.parseString(originDataJsonStr)
            val res = data.asJsonArray
            val gson = Gson()
            val list : Array<AllClassResource> = gson.fromJson(res, Array<AllClassResource>::class.java)
            list.forEach {
                // contains is case-sensitive and matches substrings, so a tag such as "SOS_night"
                // also qualifies.
                if (it.tag.contains("SOS")) {
                    originList.add(it)
                }
            }
        }
        sosListLiveData.value = originList

        val bannerOriginData = originList.shuffled().take(3).toMutableList()
        Log.e("tag","===getSleepMuseHorData====${originList.size}")
        Constants.sosBannerOiginData = bannerOriginData
        sosListOriginLiveData.value = bannerOriginData
        val bannerDatas : MutableList<SosBannerBean> = mutableListOf()
        bannerOriginData.forEach {
            var bannerData: AllLocalResources?
            bannerData = ResourceBuyIdUtils.getResourceBuyId(it.illid)
            // Image name: last path segment of des, without its extension
            var subString = ""
            if (bannerData != null) {
                val split = bannerData.des.split("/")
                subString = if (split[split.size - 1].contains(".")) {
                    split[split.size - 1].substring(0, split[split.size - 1].indexOf("."))
                } else {
                    split[split.size - 1]
                }
                Log.e(
                    "tag",
                    "===split===${split.toString()}==split[split.size-1]==${split[split.size - 1]}===subString===${subString}"
                )
            }
            val data = SosBannerBean(
                it.name,
                "${it.typename}·${it.time.toLong() / 60}min",
                ResIdUtil.mipmap(Utils.getApp().applicationContext, subString))
            bannerDatas.add(data)
        }
        sosBannerLiveData.value = bannerDatas
    }

}
