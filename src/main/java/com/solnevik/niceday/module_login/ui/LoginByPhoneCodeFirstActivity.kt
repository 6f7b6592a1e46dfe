/*
 * Runs the first login screen. A phone number field turns the get-code button on only at exactly
 * 11 characters, and that button passes the number to LoginByPhoneCodeSecondActivity. Three social
 * buttons, each gated on the agreement checkbox, ask UMShareAPI for the platform's user profile.
 * authListener receives that profile as a map, converts it to a JsonObject and hands it to
 * toThridLogin. That method posts the profile to the login endpoint, decodes the returned data
 * with AuthDecodeUtils and stores the token before finishing. Pressing back twice within 2000 ms
 * exits the whole app.
 */
package com.solnevik.niceday.module_login.ui

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import androidx.lifecycle.rxLifeScope

import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.utils.SocializeUtils
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.api.ApiService
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AuthDecodeUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_login.R

import kotlinx.android.synthetic.main.login_login_by_phone_code_first_activity.*

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class LoginByPhoneCodeFirstActivity : BaseActivity() {
    /**
     * Time of the last back press that showed the exit toast. Its starting value of 0 means the
     * first press always gives a gap far above 2000 ms, so it only shows the toast.
     */
    private var previousTimeMillis: Long = 0
    /**
     * Set by each social button before authorization starts. The WeChat button passes this field
     * to getPlatformInfo, while the QQ and Sina buttons pass their constant directly.
     */
    var loginType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN
    private var dialog: ProgressDialog? = null

    override fun layoutRes(): Int = R.layout.login_login_by_phone_code_first_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restyles the get-code button on every edit so that it is clickable only when the input
        // could be a full phone number.
        findViewById<EditText>(R.id.etUserPhoneNum).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Checks the raw length without trimming, unlike the click handler. Ten digits
                // gives the dimmed, non-clickable style; eleven gives white text; twelve goes back
                // to dimmed.
                if (s.length == 11) {
                    tvGetPhoneCode.isClickable = true
                    tvGetPhoneCode.setTextColor(Color.WHITE)
                    tvGetPhoneCode.setBackgroundResource(R.drawable.login_bg_secess_phone_num_code)
                } else {
                    tvGetPhoneCode.isClickable = false
                    tvGetPhoneCode.setTextColor(Color.parseColor("#80FFFFFF"))
                    tvGetPhoneCode.setBackgroundResource(R.drawable.login_bg_normal_phone_num_code)
                }
            }
        })

        // Wires every button once the text watcher is in place.
        onClick()
    }

    /**
     *  UMAuthListener 授权或者取消或者错误信息
     */
    var authListener: UMAuthListener = object : UMAuthListener {
        // Called when UMShareAPI begins authorizing.
        override fun onStart(platform: SHARE_MEDIA) {
            SocializeUtils.safeShowDialog(dialog);
        }

        // Success path: this is the only one of the callbacks that continues on to the server
        // login.
        override fun onComplete(
            platform: SHARE_MEDIA,
            action: Int,
            data: Map<String, String>
        ) {
            // Every terminal callback (complete, error, cancel) dismisses the loading view that
            // the social button showed before calling getPlatformInfo.
            dismissLoading()
            SocializeUtils.safeCloseDialog(dialog);
            Log.e("tag", "====成功了==data==" + data.keys)
            // Round-trips the string map through Gson to get a JsonObject, so that toThridLogin
            // can read fields by key. Every value arrives as a JSON string, so a later asInt call
            // parses text.
            val asJsonObject = JsonParser.parseString(Gson().toJson(data)).asJsonObject
            toThridLogin(asJsonObject, platform)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            dismissLoading()
            SocializeUtils.safeCloseDialog(dialog);
            Log.e("tag", "====失败==Throwable==" + t)
            showErrorToast("失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            dismissLoading()
            SocializeUtils.safeCloseDialog(dialog);
            Log.e("tag", "====取消了==action==" + action)
            showNormalToast("取消了")
        }
    }

    /**
     * UMShareAPI must receive activity results. Without this forwarding, authorization that
     * returns through another activity never reaches authListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Gives the status bar the login color, with light icons, and keeps content below it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.login_bgColorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 gives a gap
     * of 1500, which is under 2000, so the app exits. A press at 12500 instead gives 2500, so it
     * shows the toast again and stores the new time.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        //连续点击两次退出的时间间隔
        if (currentTimeMillis - previousTimeMillis < 2000) {
            super.onBackPressed()
            // Beyond finishing this screen, it asks AppManager to close the whole app.
            AppManager.instance.appExit()
        } else {
            showNormalToast(getString(R.string.login_press_again_to_exit))
            previousTimeMillis = currentTimeMillis
        }
    }


    private fun onClick() {
        // clickWithTrigger is used for every button in this method.
        loginBack.clickWithTrigger {
            finish()
        }
        // Each social button follows the same order. It checks agreement, shows loading, records
        // the platform and then starts authorization; authListener later closes the loading view.
        ivWxLogin.clickWithTrigger {
            if (cbLogin.isChecked) {
                showLoading("授权中")
                loginType = SHARE_MEDIA.WEIXIN
                UMShareAPI.get(this).getPlatformInfo(this, loginType, authListener)
            } else {
                showErrorToast("请先同意隐私协议！")
            }
        }
        ivQqLogin.clickWithTrigger {
            if (cbLogin.isChecked) {
                showLoading("授权中")
                loginType = SHARE_MEDIA.QQ
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
            } else {
                showErrorToast("请先同意隐私协议！")
            }
        }
        ivWbLogin.clickWithTrigger {
            if (cbLogin.isChecked) {
                showLoading("授权中")
                loginType = SHARE_MEDIA.SINA
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener)
            } else {
                showErrorToast("请先同意隐私协议！")
            }
        }

        // Opens the privacy page through the router, with the URL and title in a bundle.
        tvLoginLayer.clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("web_url", "https://static.example/privacy.html")
            bundle.putString("web_name", "隐私政策")
            RouteCenter.navigate("/login/X5WebActivity", bundle)
        }

        // Requires agreement first, then validates the trimmed number. Surrounding spaces are
        // therefore ignored here, even though the text watcher counted them.
        tvGetPhoneCode.clickWithTrigger {
            if (cbLogin.isChecked) {
                var phone = etUserPhoneNum.text.toString().trim()
                if (phone.length == 11) {
                    val intent = Intent(this, LoginByPhoneCodeSecondActivity::class.java).apply {
                        putExtra("PHONE_NUM", phone)
                    }
                    startActivity(intent)
                } else {
                    showErrorToast("请输入正确的手机号！")
                }

            } else {
                showErrorToast("请先同意隐私协议！")
            }
        }
    }


    /**
     *  微信、QQ、微博登录请求
     */
    private fun toThridLogin(jsonObject: JsonObject, type: SHARE_MEDIA) {
        // All three branches post the same form, but they differ in how they read it. WeChat sends
        // register_type 3 and maps its numeric gender 0 to 1 and anything else to 0. QQ also sends
        // 3 and Sina sends 5. Both QQ and Sina map the gender string "男" to 1 and anything else to
        // 0. Sina sends its "uid" field as openid. Any other platform does nothing.
        when (type) {
            SHARE_MEDIA.WEIXIN -> {
                // Each get(...) call assumes the key is present; asString or asInt on a missing
                // key fails before any request is sent.
                var openid = jsonObject.get("openid").asString
                var iconurl = jsonObject.get("iconurl").asString
                var screen_name = jsonObject.get("screen_name").asString
                var gender = jsonObject.get("gender").asInt
                // 微信 注册类型为3
                rxLifeScope.launch {
                    // setAssemblyEnabled(false) keeps RxHttp from applying its globally assembled
                    // parameters to this request, so only the fields added here are sent.
                    val resultStr = RxHttp.postForm("https://gateway.example" + ApiService.login)
                        .setAssemblyEnabled(false)
                        .add("openid", openid)
                        .add("register_type", 3)
                        .add("avatar", iconurl)
                        .add("platform", 0)
                        .add("gender", if (gender == 0) 1 else 0)
                        .add("nickname", screen_name)
                        .add("device_id", DeviceUtils.getUniqueDeviceId())
                        .toClass<String>()
                        .await()
                    // The response is expected to be JSON with an integer "code". Only 200 counts
                    // as success. Otherwise "msg" is shown as an error.
                    val parse = JsonParser.parseString(resultStr).asJsonObject
                    if (parse["code"].asInt == 200) {
                        // "data" is a string that AuthDecodeUtils turns back into JSON text
                        // holding the token.
                        val authDecode =
                            AuthDecodeUtils.getAuthDecode(parse["data"].asString)
                        val jsonObjectUserToken = JsonParser.parseString(authDecode
                        ).asJsonObject
                        // If the decoded object has no "token" key, nothing is stored and the
                        // screen stays open without any message.
                        if (jsonObjectUserToken.has("token")) {
                            var userToken = jsonObjectUserToken["token"].asString
                            // The token is saved under "user_token", and finishing then leaves the
                            // login flow.
                            SpHelper.encode("user_token", userToken)
                            finish()
                        }
                    } else {
                        showErrorToast(parse["msg"].asString)
                    }
                }
            }
            // Same flow as WeChat, but QQ reports gender as text rather than a number.
            SHARE_MEDIA.QQ -> {
                var openid = jsonObject.get("openid").asString
                var iconurl = jsonObject.get("iconurl").asString
                var gender = jsonObject.get("gender").asString
                var screen_name = jsonObject.get("screen_name").asString
                rxLifeScope.launch {
                    val resultStr = RxHttp.postForm("https://gateway.example" + ApiService.login)
                        .setAssemblyEnabled(false)
                        .add("openid", openid)
                        .add("register_type", 3)
                        .add("avatar", iconurl)
                        .add("platform", 0)
                        .add("gender", if (gender == "男") 1 else 0)
                        .add("nickname", screen_name)
                        .add("device_id", DeviceUtils.getUniqueDeviceId())
                        .toClass<String>()
                        .await()
                    val parse = JsonParser.parseString(resultStr).asJsonObject
                    if (parse["code"].asInt == 200) {
                        val authDecode =
                            AuthDecodeUtils.getAuthDecode(parse["data"].asString)
                        val jsonObjectUserToken = JsonParser.parseString(authDecode
                        ).asJsonObject
                        if (jsonObjectUserToken.has("token")) {
                            var userToken = jsonObjectUserToken["token"].asString
                            SpHelper.encode("user_token", userToken)
                            finish()
                        }
                    } else {
                        showErrorToast(parse["msg"].asString)
                    }
                }
            }
            // Sina identifies the user by "uid", which is sent as openid with register_type 5.
            SHARE_MEDIA.SINA -> {
                var uid = jsonObject.get("uid").asString
                var iconurl = jsonObject.get("iconurl").asString
                var screen_name = jsonObject.get("screen_name").asString
                var gender = jsonObject.get("gender").asString
                rxLifeScope.launch {
                    val resultStr = RxHttp.postForm("https://gateway.example" + ApiService.login)
                        .setAssemblyEnabled(false)
                        .add("openid", uid)
                        .add("register_type", 5)
                        .add("avatar", iconurl)
                        .add("platform", 0)
                        .add("gender", if (gender == "男") 1 else 0)
                        .add("nickname", screen_name)
                        .add("device_id", DeviceUtils.getUniqueDeviceId())
                        .toClass<String>()
                        .await()
                    val parse = JsonParser.parseString(resultStr).asJsonObject
                    if (parse["code"].asInt == 200) {
                        val authDecode =
                            AuthDecodeUtils.getAuthDecode(parse["data"].asString)
                        val jsonObjectUserToken = JsonParser.parseString(authDecode
                        ).asJsonObject
                        // Same token handling as the other two branches: store, then finish.
                        if (jsonObjectUserToken.has("token")) {
                            var userToken = jsonObjectUserToken["token"].asString
                            SpHelper.encode("user_token", userToken)
                            finish()
                        }
                    } else {
                        showErrorToast(parse["msg"].asString)
                    }
                }
            }
            else -> {
            }
        }
    }

}
