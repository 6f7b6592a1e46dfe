/*
 * Asks a remote endpoint whether a newer version of the app exists and publishes the returned
 * details. The installed version name is sent, together with a channel number from chooseChancle
 * and a platform of 0. Only a reply whose code is 200 reaches versionCodeLive. Any other code is
 * just logged.
 */
package com.solnevik.niceday.module_main.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope

import com.azhon.appupdate.utils.ApkUtil
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.VersionCodeBean

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class MainViewModel : BaseViewModel() {

    //    检查是否有版本更新的实时数据
    val versionCodeLive = MutableLiveData<VersionCodeBean>()

    //    2为vivo，3为小米 4为华为 ,1为apk
    fun getVersionToDownLoad() {
        val versionCode = ApkUtil.getVersionCode(Utils.getApp().applicationContext)
        val versionName = ApkUtil.getVersionName(Utils.getApp().applicationContext)
        Log.e("tag","versionCode===="+versionCode+ "versionName==="+versionName);
        // The request runs in rxLifeScope, and await suspends until the body arrives as a raw
        // string.
        rxLifeScope.launch {
            val baseResponse= RxHttp.postForm("http://api.example/api/checkforupdates")
                .setAssemblyEnabled(false)
                .add("version",versionName)
                .add("channel",chooseChancle("vivo"))
                .add("platform",0)
                .toClass<String>().await()
            // The body must be a JSON object with an integer code field, otherwise parsing or
            // asInt throws.
            val jsonObject = JsonParser.parseString(baseResponse).asJsonObject
            val resultCode = jsonObject.get("code").asInt
            if (resultCode == 200) {
                val versionJsonData = jsonObject.get("data").asJsonObject
                Log.e("tag", "=====updatePassword===" + versionJsonData.toString());
                if (versionJsonData != null) {
                    val gson = Gson()
                    // The data object is turned back into a string and parsed by Gson into
                    // VersionCodeBean before it is published.
                    val itemsBean =
                        gson.fromJson(versionJsonData.toString(), VersionCodeBean::class.java)
                    versionCodeLive.value = itemsBean
                }

            } else {
                Log.e("tag", "====checkforupdates=====" + jsonObject.toString());

            }

        }

    }

    /**
     * Maps a store name to the channel number sent to the server. For example, "vivo" takes the
     * vivo branch and returns 2, while "oppo" and any unrecognised name both return 1.
     */
    fun chooseChancle(chancle: String): Int {
        var type = 1
        when (chancle) {
            "xiaomi" -> {
                type = 3
            }
            "oppo" -> {
                type = 1
            }
            "vivo" -> {
                type = 2
            }
            "huawei" -> {
                type = 4
            }
            else -> {
                type = 1
            }
        }
        return type
    }
}
