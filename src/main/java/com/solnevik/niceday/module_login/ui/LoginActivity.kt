/*
 * Asks the umverify helper for a login token with a 5000 ms timeout, after building and
 * configuring the CUSTOM_VIEW auth page around the same helper. A token from the SDK is posted
 * with platform 0 and the device id. A reply with code 200 carries an encoded data string that
 * AuthDecodeUtils turns into JSON, and its token is stored as user_token before the page closes
 * and the activity finishes. A failed token request leaves the screen, a non-200 reply toasts its
 * msg, and a request error toasts the error's text.
 */
package com.solnevik.niceday.module_login.ui

import android.os.Bundle
import androidx.lifecycle.rxLifeScope
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.api.ApiService
import com.solnevik.niceday.lib_base.data.api.msg
import com.solnevik.niceday.lib_base.util.AuthDecodeUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_login.R
import com.solnevik.niceday.module_login.config.AuthPageConfig
import com.solnevik.niceday.module_login.config.BaseUIConfig
import com.solnevik.niceday.module_login.config.Constant
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * 一键登录: hosts the one-click auth page built by CustomViewConfig and trades its token for a user token.
 */
class LoginActivity : BaseActivity() {

    private lateinit var authHelper: UMVerifyHelper
    /**
     * Released in onDestroy before super.onDestroy runs.
     */
    private lateinit var uiConfig: AuthPageConfig

    override fun layoutRes(): Int = R.layout.login_activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authHelper = UMVerifyHelper.getInstance(this, object : UMTokenResultListener {
            override fun onTokenSuccess(ret: String) {
                // The SDK result is a JSON string; only its token field is sent on to the server.
                toOneClickLogin(JsonParser.parseString(ret).asJsonObject["token"].asString)
            }

            override fun onTokenFailed(ret: String) {
                // Without a token the auth page is closed and the activity finished, so the user
                // leaves this screen.
                authHelper.quitLoginPage()
                finish()
            }
        })
        uiConfig = BaseUIConfig.init(Constant.UI_TYPE.CUSTOM_VIEW, this, authHelper)
        uiConfig.configAuthPage()
        authHelper.getLoginToken(this, 5000)
    }

    private fun toOneClickLogin(token: String) {
        rxLifeScope.launch({
            // setAssemblyEnabled(false) keeps RxHttp's global parameter assembly off this request,
            // so only the fields added here go out with it.
            val result = RxHttp.postForm("https://api.example" + ApiService.youMengLogin)
                .setAssemblyEnabled(false)
                .add("token", token)
                .add("platform", 0)
                .add("device_id", DeviceUtils.getUniqueDeviceId())
                .toClass<String>().await()
            val jsonOBJ = JsonParser.parseString(result).asJsonObject
            if (jsonOBJ.get("code").asInt == 200) {
                val decodeOBJ = JsonParser.parseString(AuthDecodeUtils.getAuthDecode(jsonOBJ.get("data").asString)).asJsonObject
                if (decodeOBJ.has("token")) {
                    SpHelper.encode("user_token", decodeOBJ.get("token").asString)
                    authHelper.quitLoginPage()
                    finish()
                }
            } else {
                showErrorToast(jsonOBJ.get("msg").asString)
            }
        }, {
            // Exceptions from the request or from parsing the reply land here; msg turns the
            // throwable into the text shown.
            showErrorToast(it.msg)
        })
    }

    override fun onDestroy() {
        uiConfig.release()
        super.onDestroy()
    }
}
