/*
 * Shows and edits the signed-in user's profile. On start it fetches the profile with the stored
 * user_token and fills the gender, birthday, ID and avatar views. The user can pick a new gender
 * through a popup or a new birthday through a date picker. Gender choices come back as
 * LiveEventBus events, which dismiss the popup and post the change, while birthday choices are
 * posted straight from the picker callback. Each request runs in rxLifeScope, sends the token as
 * the Authorization header, reads a JSON reply whose code 200 means success, and decodes the data
 * string with AuthDecodeUtils before parsing it.
 */
package com.solnevik.niceday.module_main.ui.activity.mine

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.api.ApiService
import com.solnevik.niceday.lib_base.data.api.getMsg
import com.solnevik.niceday.lib_base.data.bean.UserInfo
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadCircleImage
import com.solnevik.niceday.lib_base.util.AuthDecodeUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.widget.UserChooseSexPopView
import me.wcy.datepicker.DatePickerDialog
import me.wcy.datepicker.DateType
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserInforActivity : BaseActivity() {
    /**
     * Set only when the gender row is tapped; both observers in onCreate dereference it, so they
     * rely on the popup having been created before a hideShare or userSex event arrives.
     */
    var chooseSexPop: BasePopupView? = null
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.main_colorSetting)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    override fun layoutRes(): Int = R.layout.main_user_infor_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this activity as lifecycle owner; hideShare only closes the gender popup
        // and changes nothing else.
        LiveEventBus.get("hideShare", Boolean::class.java).observe(this, Observer {
            chooseSexPop!!.dismiss()
        })
        //user sex
        LiveEventBus.get("userSex", Int::class.java).observe(this, Observer {
            chooseSexPop!!.dismiss()
            // Only 1 and 2 are handled: 1 shows and saves 男, 2 shows and saves 女, and any other
            // value just closes the popup.
            if (it == 1) {
                findViewById<TextView>(R.id.tvUserSex).text = "男"
                updateUserInforSex("男")
            } else if (it == 2) {
                findViewById<TextView>(R.id.tvUserSex).text = "女"
                updateUserInforSex("女")
            }
        })
        onClick()
        // Returns at once; the request finishes later inside rxLifeScope and fills the views then.
        getUserInfor()
    }

    private fun getUserInfor() {
        // Without a stored token nothing is requested and the views keep their layout text.
        if (!SpHelper.decodeString("user_token").isNullOrEmpty()) {
            val userToken = SpHelper.decodeString("user_token")

            rxLifeScope.launch({
                //await方法，执行网络请求，接着等待服务器回复，最后解析数据，同步等待结果(挂起函数)
                val await = RxHttp.postForm("https://api.app.example" + ApiService.userInfor)
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", userToken)
                    .toClass<String>()
                    .await()
                // The reply has code, msg and data fields; data is read only when code is 200.
                val userInfoStr = JsonParser.parseString(await).asJsonObject
                val responseCode = userInfoStr.get("code")
                if (responseCode.asInt == 200) {
                    val responseData = userInfoStr.get("data")
                    // data arrives as a string that must be decoded before Gson can map it onto
                    // UserInfo.
                    val authDecode = AuthDecodeUtils.getAuthDecode(responseData.asString)
                    Log.e("tag", "=====authDecode===" + authDecode)
                    val userInfoBean = Gson().fromJson(authDecode.toString(), UserInfo::class.java)
                    // Any non-zero gender shows 男 and 0 shows 女, which matches the 1 or 0 that
                    // updateUserInforSex sends.
                    if (userInfoBean.gender != 0) {
                        findViewById<TextView>(R.id.tvUserSex).text = "男"
                    } else {
                        findViewById<TextView>(R.id.tvUserSex).text = "女"
                    }
                    // A null birthday leaves the view's current text in place.
                    if (userInfoBean.date_of_birth != null) {
                        findViewById<TextView>(R.id.tvUserBirday).text = userInfoBean.date_of_birth
                    }
                    findViewById<TextView>(R.id.tvNiceDayId).text = userInfoBean.account_id
                    findViewById<ImageView>(R.id.ivUserIcon).loadCircleImage(userInfoBean.avatar)
                    Log.e("tag", "===userInfoBean===" + userInfoBean.toString())
                } else {
                    val message = userInfoStr.get("msg")
                    // A non-200 reply shows the server's msg text as an error toast.
                    showErrorToast(message.asString)

                }

            }, {//异常回调
                // Network or parsing failures thrown inside the block end up here and are shown
                // through getMsg.
                showErrorToast(it.getMsg())
            })
        }

    }

    //update user infor:birthday
    fun updateUserInforBirthDay(birthday: String) {
        // Called from the date picker with a yyyy-MM-dd string, for example 1990-05-03, which is
        // posted as the date_of_birth form field.
        if (!SpHelper.decodeString("user_token").isNullOrEmpty()) {
            val userToken = SpHelper.decodeString("user_token")

            rxLifeScope.launch({
                //await方法，执行网络请求，接着等待服务器回复，最后解析数据，同步等待结果(挂起函数)
                val await = RxHttp.postForm("https://api.app.example" + ApiService.updataUserInfor)
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", userToken)
                    .add("date_of_birth", birthday)
                    .toClass<String>()
                    .await()
                val authInfoStr = JsonParser.parseString(await).asJsonObject
                val responseCode = authInfoStr.get("code")
                if (responseCode.asInt == 200) {
                    val responseData = authInfoStr.get("data")
                    val authDecode = AuthDecodeUtils.getAuthDecode(responseData.asString)
                    val responseBeanStr = JsonParser.parseString(authDecode).asJsonObject
                    // The screen closes only when the decoded data carries a token. That token
                    // replaces the stored user_token so later requests use it; without one the
                    // screen stays open and nothing is stored.
                    if (responseBeanStr.has("token")) {
                        val authToken = responseBeanStr.get("token")
                        SpHelper.encode("user_token", authToken.asString)
                        finish()

                    }
                } else {
                    val message = authInfoStr.get("msg")
                    showErrorToast(message.asString)

                }

            }, {//异常回调
                showErrorToast(it.getMsg())
            })
        }
    }

    /**
     * Takes the displayed label and maps it to the form value: 男 becomes gender 1 and anything
     * else becomes 0.
     */
    private fun updateUserInforSex(sex: String) {
        if (!SpHelper.decodeString("user_token").isNullOrEmpty()) {
            val userToken = SpHelper.decodeString("user_token")
            rxLifeScope.launch({
                //await方法，执行网络请求，接着等待服务器回复，最后解析数据，同步等待结果(挂起函数)
                val await = RxHttp.postForm("https://api.app.example" + ApiService.updataUserInfor)
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", userToken)
                    .add("gender", if (sex == "男") 1 else 0)
                    .toClass<String>()
                    .await()
                val authInfoStr = JsonParser.parseString(await).asJsonObject
                val responsedCode = authInfoStr.get("code")
                if (responsedCode.asInt == 200) {
                    val responseData = authInfoStr.get("data")
                    val authDecode = AuthDecodeUtils.getAuthDecode(responseData.asString)
                    val responseBeanStr = JsonParser.parseString(authDecode).asJsonObject
                    // As with the birthday update, a token in the reply overwrites user_token and
                    // finishes the activity, so a gender change also closes the screen.
                    if (responseBeanStr.has("token")) {
                        val authToken = responseBeanStr.get("token").asString
                        SpHelper.encode("user_token", authToken)
                        finish()

                    }
                } else {
                    val message = authInfoStr.get("msg")
                    showErrorToast(message.asString)

                }

            }, {//异常回调
                showErrorToast(it.getMsg())
            })
        }
    }

    private fun onClick() {
        Log.e("tag", "== DeviceUtils.getUniqueDeviceId()===" + DeviceUtils.getUniqueDeviceId())
        DeviceUtils.getUniqueDeviceId()
        findViewById<ImageView>(R.id.ivUserInforBack).clickWithTrigger {
            // Leaves without saving anything; only the popup and picker trigger requests.
            finish()
        }
        findViewById<RelativeLayout>(R.id.rlChooseSex).clickWithTrigger {
            // A new popup is built on each tap and kept in chooseSexPop, so the observers in
            // onCreate dismiss whichever popup was created last.
            chooseSexPop = UserChooseSexPopView(this)
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(chooseSexPop)
                .show()
        }
        findViewById<RelativeLayout>(R.id.rlUserBirthDay).clickWithTrigger {
            // Only year, month and day are offered, with years limited to 1900 through 2050.
            DatePickerDialog.Builder(this)
                .setDateType(DateType.YMD)
                .setYearRange(1900, 2050)
                .setTitle("出生日期")
                .setHighlightColor(ContextCompat.getColor(this, R.color.black))
                .setCanceledTouchOutside(true)
                .setOnDateResult {
                    // it is the chosen date in epoch milliseconds. Formatting with the default
                    // locale and time zone gives one yyyy-MM-dd string that is both shown and
                    // sent.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    findViewById<TextView>(R.id.tvUserBirday).text = simpleDateFormat.format(Date(it))
                    updateUserInforBirthDay(simpleDateFormat.format(Date(it)))
                }
                .build()
                .show()
        }
    }


}
