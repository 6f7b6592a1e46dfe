/*
 * Drives the SMS-code login screen for the phone number passed in the "PHONE_NUM" extra. On
 * creation it starts a 60-second countdown that hides the resend link until the countdown ends,
 * and it requests a code from the sendsms endpoint. When the code view reports full input, the
 * code, phone and device id go to the telphoneLogin endpoint. Both requests handle replies the
 * same way: on code 200 the data string is decoded into JSON, and a token there is stored and
 * opens the main screen. The shared timer field is reused by resend and cancelled in onDestroy.
 */
package com.solnevik.niceday.module_login.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.api.ApiService
import com.solnevik.niceday.lib_base.data.api.msg
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AuthDecodeUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_login.R
import com.solnevik.niceday.module_login.utils.SMSBroadcastReceiver
import com.solnevik.niceday.module_login.view.SecurityCodeView
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * 验证码登录
 */
class LoginByPhoneCodeSecondActivity : BaseActivity(), SMSBroadcastReceiver.OnReceiveSMSListener,
    SecurityCodeView.InputCompleteListener {


    /**
     * Null until the first countdown is built; after that, resend restarts this same instance
     * instead of creating another.
     */
    var timer: CountDownTimer? = null
    lateinit var mSMSBroadcastReceiver: SMSBroadcastReceiver


    override fun layoutRes(): Int {
        return R.layout.login_login_by_phone_code_second_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<SecurityCodeView>(R.id.secrityCodeView).setInputCompleteListener(this)

        // The countdown, phone label and code request all depend on this extra; without it, only
        // the click handlers are wired.
        if (intent.getStringExtra("PHONE_NUM") != null) {
            var phoneNum = intent.getStringExtra("PHONE_NUM")
            // Nothing has assigned timer yet in onCreate, so it is still null from its initializer
            // and the else branch builds and starts the countdown.
            if (timer != null) {
                timer?.cancel()
            } else {
                // Runs 60 000 ms with a tick every 1000 ms; each tick shows whole seconds left by
                // integer division, e.g. 42 700 ms gives "42".
                timer = object : CountDownTimer(60 * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        runOnUiThread {
                            findViewById<TextView>(R.id.tvTimeCode).text = (millisUntilFinished / 1000).toString()
                            findViewById<TextView>(R.id.tvReSend).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llCodeHasTime).visibility = View.VISIBLE
                        }
                    }

                    // The resend link is hidden on every tick, so it only becomes tappable again
                    // once the countdown finishes here.
                    override fun onFinish() {
                        runOnUiThread {
                            findViewById<LinearLayout>(R.id.llCodeHasTime).visibility = View.GONE
                            findViewById<TextView>(R.id.tvReSend).visibility = View.VISIBLE
                        }
                    }
                }

                timer?.start()
            }

            // The +86 prefix is fixed text; the number is shown exactly as passed in.
            findViewById<TextView>(R.id.tvPhoneCodeNum).text = "验证码已发送至 +86 " + phoneNum

            getPhoneCode(phoneNum)
        }

        onClick()

    }


    /**
     * 获取 code
     */
    private fun getPhoneCode(num: String?) {
        // The coroutine is bound to the activity lifecycle; any exception in the first block,
        // including a non-JSON body or a missing field, goes to the second lambda.
        rxLifeScope.launch({

            // setAssemblyEnabled(false) keeps RxHttp's global parameter assembly off this request,
            // so only these four form fields are sent.
            var result = RxHttp.postForm("https://api.example" + ApiService.sendsms)
                .setAssemblyEnabled(false)
                .add("platform", 0)
                .add("tel", num)
                .add("device_id", DeviceUtils.getUniqueDeviceId())
                .add("type", "1")
                .toClass<String>().await()

            var jsonOBJ = JsonParser.parseString(result).asJsonObject
            if (jsonOBJ.get("code").asInt == 200) {
                // The data field must be a string; its decoded form is parsed again as a JSON
                // object.
                var authDecode = AuthDecodeUtils.getAuthDecode(jsonOBJ.get("data").asString)
                var decodeOBJ = JsonParser.parseString(authDecode).asJsonObject
                // With a 200 reply but no token, nothing happens: no toast and no navigation.
                if (decodeOBJ.has("token")) {
                    var userToken = decodeOBJ.get("token").asString
                    // The token is saved before navigating, and finish() removes this screen from
                    // the back stack.
                    SpHelper.encode("user_token", userToken)
                    RouteCenter.navigate("/main/MainActivity")
                    finish()
                }

            } else {
                // Any code other than 200 shows the server's msg field as the error.
                showErrorToast(jsonOBJ.get("msg").asString)
            }

        }, {
            showErrorToast(it.msg)
        })
    }

    private fun onClick() {
        //重新获取
        findViewById<TextView>(R.id.tvReSend).clickWithTrigger {
            // An existing countdown starts again from 60 s and a new code is requested. A new
            // countdown is built and started only while timer is null.
            if (timer != null) {
                timer?.cancel()
                timer?.start()
                getPhoneCode(intent.getStringExtra("PHONE_NUM"))
            } else {
                timer = object : CountDownTimer(60 * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        runOnUiThread {
                            findViewById<TextView>(R.id.tvTimeCode).text = (millisUntilFinished / 1000).toString()
                            findViewById<TextView>(R.id.tvReSend).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llCodeHasTime).visibility = View.VISIBLE
                        }
                    }

                    override fun onFinish() {
                        runOnUiThread {
                            findViewById<LinearLayout>(R.id.llCodeHasTime).visibility = View.GONE
                            findViewById<TextView>(R.id.tvReSend).visibility = View.VISIBLE
                        }
                    }
                }

                timer?.start()
            }
        }

        findViewById<ImageView>(R.id.loginBack).clickWithTrigger {
            finish()
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.login_bgColorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false).init()
    }

    /**
     * Cancelling stops ticks from touching this activity's views after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        // the receiver may never have been assigned
        if (::mSMSBroadcastReceiver.isInitialized) {
            unregisterReceiver(mSMSBroadcastReceiver)
        }
    }

    /**
     * The received SMS text is only logged; it does not fill the code view.
     */
    override fun onReceived(message: String?) {
        Log.e("tag", "收到的短信为：$message")
    }

    /**
     * Each time the code view reports full input, the trimmed text is sent as a new login request.
     */
    override fun inputComplete() {
        var editContent = findViewById<SecurityCodeView>(R.id.secrityCodeView).editContent.toString().trim()

        Log.e("tag", "===editContent===$editContent")
        rxLifeScope.launch({
            // The reply is handled the same way as in getPhoneCode: token on 200, the msg toast
            // otherwise, and exceptions go to the error lambda.
            var result = RxHttp.postForm("https://api.example" + ApiService.telphoneLogin)
                .setAssemblyEnabled(false)
                .add("platform", 0)
                .add("vcode", editContent)
                .add("device_id", DeviceUtils.getUniqueDeviceId())
                .add("tel", intent.getStringExtra("PHONE_NUM"))
                .toClass<String>().await()

            var jsonOBJ = JsonParser.parseString(result).asJsonObject
            if (jsonOBJ.get("code").asInt == 200) {
                var authDecode = AuthDecodeUtils.getAuthDecode(jsonOBJ.get("data").asString)
                var decodeOBJ = JsonParser.parseString(authDecode).asJsonObject
                if (decodeOBJ.has("token")) {
                    var userToken = decodeOBJ.get("token").asString
                    SpHelper.encode("user_token", userToken)
                    RouteCenter.navigate("/main/MainActivity")
                    finish()
                }
            } else {
                showErrorToast(jsonOBJ.get("msg").asString)
            }
        }, {
            showErrorToast(it.msg)
        })
    }

    override fun deleteContent(isDelete: Boolean) {
    }

}
