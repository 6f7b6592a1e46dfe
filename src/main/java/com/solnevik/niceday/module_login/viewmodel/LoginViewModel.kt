/*
 * Holds LiveData for the login screen and runs the app-version check. getVersionToDownLoad reads
 * the installed version, requests the version endpoint in a lifecycle-bound coroutine, parses the
 * raw JSON reply, and posts a VersionCodeBean to versionCodeLive only when the reply's code is
 * 200. toLogin only builds the login JSON body locally.
 */
package com.solnevik.niceday.module_login.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.azhon.appupdate.utils.ApkUtil
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.UserInfo
import com.solnevik.niceday.lib_base.data.bean.VersionCodeBean
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class LoginViewModel : BaseViewModel() {
    val userInforLiveData: MutableLiveData<UserInfo> = MutableLiveData()
    val isLoginSeccessLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val versionCodeLive: MutableLiveData<VersionCodeBean> = MutableLiveData()

    /**
     * 登录接口
     */
    fun toLogin(userName: String, passWord: String) {
        val gson = Gson()
        // Keys become the JSON object field names; projectCode is fixed while username and
        // password come from the caller.
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["projectCode"] = "safe-system"
        hashMap["username"] = userName
        hashMap["password"] = passWord
        gson.toJson(hashMap)
    }


    /**
     * 校验用户当前获取版本号
     */

    fun getVersionToDownLoad() {
        // The installed version is only logged here; it is not sent with the request.
        val versionCode = ApkUtil.getVersionCode(Utils.getApp().applicationContext)
        Log.e("tag","versionCode====$versionCode"+"versionName===${ApkUtil.getVersionName(Utils.getApp().applicationContext)}")
        // rxLifeScope ties the coroutine to this ViewModel, so the request is cancelled when the
        // ViewModel is cleared.
        rxLifeScope.launch {
            // Assembly is disabled so only the origin header and the type=1 and appType=2 query
            // parameters shown here are applied; the body is read as a raw String for manual
            // parsing.
            val stream = RxHttp.get("https://app.example/api/safe/app/appVersion/find")
                .setAssemblyEnabled(false)
                .addHeader("origin", "college-plat")
                .add("type", 1)
                .add("appType", 2)
                .toClass<String>()
                .await()
            // Malformed JSON, or a top-level value that is not an object, throws here and skips
            // the update.
            val element = JsonParser.parseString(stream)
            val replyJson = element.asJsonObject
            // A reply without a code field throws; any code other than 200 leaves versionCodeLive
            // unchanged.
            if (replyJson.get("code").asInt == 200){
                val resultJson = replyJson.get("result").asJsonObject
                Log.e("tag", "=====updatePassword==="+resultJson.toString())
                // asJsonObject throws rather than returning null, so this block runs whenever
                // execution reaches it.
                resultJson?.let {
                    val data = Gson().fromJson(resultJson.toString(), VersionCodeBean::class.java)
                    versionCodeLive.value = data
                }
            }
        }
    }


}
