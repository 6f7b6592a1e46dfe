/*
 * Runs the settings screen. The screen shows a login row for a visitor, or a profile row and
 * logout button for a user with a stored token, and fills the profile from the server. It also
 * checks for a newer release and starts a forced or optional download. The `loginOutPop` field
 * links two places: the logout click creates the popup, and the "loginOut" bus observer dismisses
 * it, so that event has to arrive after the button was tapped. `onCreate` and `onResume` run the
 * same token check, so the visible rows and the profile request follow the stored token each time
 * the screen comes back.
 */
package com.solnevik.niceday.module_main.ui.activity.mine

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.ApkUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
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
import com.solnevik.niceday.lib_base.data.bean.VersionCodeBean
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadCircleImage
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AuthDecodeUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.ext.compareVersionTo
import com.solnevik.niceday.module_main.widget.LoginOutPopView
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class SettingActivity: BaseActivity() , OnButtonClickListener{
    override fun layoutRes(): Int = R.layout.main_setting_activity

    /**
     * Stays null until `tvLoginOut` is tapped; each tap replaces it with a new popup, and only the
     * latest one is dismissed by the bus observer.
     */
    var loginOutPop: BasePopupView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //是否已经登陆，显示退出登录按钮或者跳转登录
        val userToken = SpHelper.decodeString("user_token")
        // A null or empty token is treated as logged out: the login row shows and the profile row
        // and logout button are hidden.
        if (userToken.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvLoginOut).visibility = GONE
            findViewById<RelativeLayout>(R.id.toLogin).setVisibility(VISIBLE)
            findViewById<RelativeLayout>(R.id.rlToUserInfor).setVisibility(GONE)

        } else {
            getUserInfor()
            findViewById<TextView>(R.id.tvLoginOut).setVisibility(VISIBLE)
            findViewById<RelativeLayout>(R.id.toLogin).setVisibility(GONE)
            findViewById<RelativeLayout>(R.id.rlToUserInfor).setVisibility(VISIBLE)

        }
        // The observer is bound to this activity's lifecycle. A value of 1 logs out; any other
        // value only closes the popup.
        LiveEventBus.get("loginOut", Int::class.java).observe(this, Observer {
            // `!!` throws if no popup was created, so this relies on the logout button having been
            // tapped first.
            loginOutPop!!.dismiss()

            //清除本地保存的Token，跳转到登录页
            if(it == 1) {
                // Removing the token before routing means the next `onResume` anywhere reading
                // "user_token" sees the user as logged out.
                SpHelper.removeValueForKey("user_token")
                RouteCenter.navigate("/login/LoginActivity")
                finish()
                //退出登录，返回上一个界面
            }
        })

        // Shows the installed app's version name, read at runtime, not a fixed string.
        findViewById<TextView>(R.id.tvVersionCode).setText("Version ${AppUtils.getAppVersionName()}")
        onClick()
    }

    /**
     * Reads the token again because `onResume` calls this too, and does nothing without one. The
     * raw token goes in the Authorization header. Any exception in the first lambda goes to the
     * second lambda, which shows a toast.
     */
    private fun getUserInfor() {
        //获取个人信息
        val userToken = SpHelper.decodeString("user_token")
        if(!userToken.isNullOrEmpty()) {

            rxLifeScope.launch({
                // `setAssemblyEnabled(false)` keeps RxHttp's shared parameter assembly off this
                // request, so only the header below is sent.
                val result = RxHttp.postForm("https://api.example${ApiService.userInfor}")
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", userToken)
                    .toClass<String>()
                    .await()
                val jsonElement = JsonParser.parseString(result)
                val jsonObject = jsonElement.asJsonObject
                // A missing "code" field or a non-object body throws here and ends up in the error
                // lambda.
                val codeNumber = jsonObject.get("code").asInt
                if (codeNumber == 200) {
                    // Here "data" must be a JSON string: it is decoded by `AuthDecodeUtils`, and
                    // the decoded text is parsed into `UserInfo`.
                    val data = jsonObject.get("data").asString
                    val authDecode = AuthDecodeUtils.getAuthDecode(data)
                    Log.e("tag", "=====authDecode===${authDecode}")
                    val userInfoBean: UserInfo = Gson().fromJson(authDecode.toString(), UserInfo::class.java)
                    // A null nickname falls back to a default greeting.
                    findViewById<TextView>(R.id.tvNikeName).text = userInfoBean.nickname
                        ?: "Have a NiceDay!"
                    // The avatar is loaded only when present; otherwise the image view keeps what
                    // it showed before.
                    if (userInfoBean.avatar != null) {
                        findViewById<ImageView>(R.id.ivSettingUserIcon).loadCircleImage(userInfoBean.avatar)
                    }
                    Log.e("tag", "===userInfoBean===" + userInfoBean.toString())
                } else {
                    // A non-200 code shows the server's "msg" field, which must exist and be a
                    // string.
                    showErrorToast(jsonObject.get("msg").asString)

                }
            }, {
                showErrorToast(it.getMsg())
            })
        }
    }

    /**
     * Receives button clicks from the update dialogs; both configurations below register this
     * activity. It takes no action.
     */
    override fun onButtonClick(id: Int) {

    }
    /**
     * Maps a channel name to its number: "vivo" gives 2, "xiaomi" 3, "huawei" 4, and any other
     * string, such as "oppo", gives 1.
     */
    fun chooseChancle(chancle:String):Int{
        var res=1
        when(chancle){
            "vivo" -> res=2
            "xiaomi" -> res=3
            "huawei"-> res=4
        }
        // The only call, in `getVersionToDownLoad`, passes "vivo", so the request always sends
        // channel 2.
        return res
    }

     /**
      * Sends the installed version name, a channel and platform 0, then picks one of three
      * outcomes: a forced update if below `lowest_version`, an optional update if below
      * `latest_version`, or otherwise a toast saying this is the latest version.
      */
     fun getVersionToDownLoad() {

     val versionCode = ApkUtil.getVersionCode(Utils.getApp().applicationContext)
     val versionName = ApkUtil.getVersionName(Utils.getApp().applicationContext)
        Log.e("tag","versionCode====${versionCode}versionName===${versionName}")
                        rxLifeScope.launch({
                            val result = RxHttp.postForm("https://updates.example/api/checkforupdates")
                                .setAssemblyEnabled(false)
                                .add("version", versionName)
                                .add("channel", chooseChancle("vivo"))
                                .add("platform", 0)
                                .toClass<String>()
                                .await()
                            val jsonElement = JsonParser.parseString(result)
                            val jsonObject = jsonElement.asJsonObject
                            val codeNumber = jsonObject.get("code").asInt
                            if (codeNumber == 200) {
                                val data = jsonObject.get("data") //是对象直接拿出data();是数组就是JsonArray，后面不能接asJsonObject，而是get(0的话，就是把数据里的东西可以拿出来了，在加上.的其他东西
                                // If "data" is not an object, such as an array or JSON null,
                                // `asJsonObject` throws and the error lambda shows a toast.
                                val asJsonObject = data.asJsonObject
                                Log.e("tag","=====updatePassword==="+data.asJsonObject.toString())

                                if (asJsonObject != null) {
                                    val versionCodeBean = Gson().fromJson(asJsonObject.toString(), VersionCodeBean::class.java)
                                    //比较,如果当前版本小于lowestversion维护版本，执行维护版本的内容

                                    if(versionName!!.compareVersionTo(versionCodeBean.lowest_version)<0){
                                        // This branch runs when the installed version is below the
                                        // minimum supported version, so the update is forced.
                                        Log.e("tag","===== getVersionToDownLoad()====${versionCodeBean.resource_url}" )
                                        //弹窗配置
                                        val configuration = UpdateConfiguration()
                                        // Differs from the optional configuration only by
                                        // `setForcedUpgrade(true)`.
                                        configuration.setEnableLog(true)
                                            .setJumpInstallPage(true)
                                            .setDialogImage(R.drawable.ic_upload_bg)
                                            .setDialogButtonColor(Color.parseColor("#009FE8"))
                                            .setDialogButtonTextColor(Color.WHITE)
                                            .setShowNotification(true)
                                            .setShowBgdToast(false)
                                            .setForcedUpgrade(true)
                                            .setButtonClickListener(this@SettingActivity)
                                        // The APK name and code come from `lowest_version`. For
                                        // example, "1.2.3" gives "NiceDayv1.2.3.apk" and code 123.
                                        // A version like "1.10.0" becomes 1100. `resource_url!!`
                                        // throws if the URL is null.
                                        DownloadManager.getInstance(this@SettingActivity)
                                            .setApkName("NiceDayv${versionCodeBean.lowest_version}.apk")
                                            .setConfiguration(configuration)
                                            .setApkUrl( versionCodeBean.resource_url!!)
                                            .setApkDescription(versionCodeBean.lowest_message)
                                            .setSmallIcon(R.drawable.ic_launcher)
                                            .setApkVersionCode( versionCodeBean.lowest_version.replace(".", "").toInt())
                                            .setApkVersionName( versionCodeBean.lowest_version)
                                            .download()
                                    }else{
                                        //不是维护版本，看是不是最新版本
                                        if(versionName!!.compareVersionTo(versionCodeBean.latest_version)<0) {
                                            //弹窗配置
                                            val configuration = UpdateConfiguration()
                                            // Same dialog settings as the forced case, but with
                                            // `setForcedUpgrade(false)`.
                                            configuration.setEnableLog(true)
                                                .setJumpInstallPage(true)
                                                .setDialogImage(R.drawable.ic_upload_bg)
                                                .setDialogButtonColor(Color.parseColor("#009FE8"))
                                                .setDialogButtonTextColor(Color.WHITE)
                                                .setShowNotification(true)
                                                .setShowBgdToast(false)
                                                .setForcedUpgrade(false)
                                                .setButtonClickListener(this@SettingActivity)
                                            // Uses the `latest_*` fields, with the same
                                            // `resource_url` as the forced case.
                                            DownloadManager.getInstance(this@SettingActivity)
                                                .setApkName("NiceDayv${versionCodeBean.latest_version}.apk")
                                                .setConfiguration(configuration)
                                                .setApkUrl(versionCodeBean.resource_url)
                                                .setApkDescription(versionCodeBean.latest_message)
                                                .setSmallIcon(R.drawable.ic_launcher)
                                                .setApkVersionCode(versionCodeBean.latest_version.replace(".", "").toInt())
                                                .setApkVersionName(versionCodeBean.latest_version)
                                                .download()
                                        }else{

                                            //以上都不达标，已经是最新版本
                                            showNormalToast("目前已经是最新版本！")
                                        }
                                    }

                                }
                            } else {
                                // A non-200 reply is only logged; the user sees no message in this
                                // case.
                                Log.e("tag","====checkforupdates====="+jsonObject.toString() )
                            }
                        }, {
                            // Network, parse and null errors from the block above all land here as
                            // a toast.
                            showErrorToast(it.getMsg())
                        })
    }


    /**
     * Binds every click on the screen; it is called once from `onCreate`.
     */
    private fun onClick() {
        findViewById<ImageView>(R.id.ivSettingBack).clickWithTrigger {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rlCheckVersion).clickWithTrigger {
            //检查版本
            getVersionToDownLoad()

        }
        findViewById<RelativeLayout>(R.id.rlMessageNotice).clickWithTrigger {
            //跳转消息通知管理
            RouteCenter.navigate("/main/MessageNoticeActivity")

        }

        findViewById<RelativeLayout>(R.id.rlYszc).clickWithTrigger {
            //隐私政策
            val bundle = Bundle()
            // The web route reads its title from "WEB_NAME" and its page address from "WEB_URL".
            bundle.putString("WEB_NAME","隐私政策")
            bundle.putString("WEB_URL","https://static.example/privacy.html")
            RouteCenter.navigate("/web/X5WebActivity" ,bundle)
        }
        // Goes to the login screen. When the user returns, `onResume` checks the token again and
        // switches the rows.
        findViewById<RelativeLayout>(R.id.toLogin).clickWithTrigger { RouteCenter.navigate("/login/LoginActivity") }
        findViewById<RelativeLayout>(R.id.rlToUserInfor).clickWithTrigger {
            RouteCenter.navigate("/mine/UserInforActivity")
        }
        findViewById<TextView>(R.id.tvLoginOut).clickWithTrigger {
            //退出登录
            loginOutPop = LoginOutPopView(this@SettingActivity)
            // Opens the confirmation popup. Its result comes back through the "loginOut" bus
            // event, not through a return value.
            XPopup.Builder(this).autoOpenSoftInput(true).asCustom(loginOutPop).show()
        }
    }

    /**
     * Runs after `onCreate` and on each return, for example from login or the profile screen. It
     * refreshes the rows and fetches the profile again when a token exists.
     */
    override fun onResume() {
        super.onResume()
        //是否已经登陆，显示退出登录按钮或者跳转登录
        val userToken = SpHelper.decodeString("user_token")
        if (!userToken.isNullOrEmpty()) {
            getUserInfor()
            findViewById<TextView>(R.id.tvLoginOut).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.toLogin).visibility = GONE
            findViewById<RelativeLayout>(R.id.rlToUserInfor).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tvLoginOut).visibility = GONE
            findViewById<RelativeLayout>(R.id.toLogin).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.rlToUserInfor).visibility = GONE
        }
    }

    /**
     * Sets the status bar colour and fits content to the system windows.
     * `statusBarDarkFont(false)` keeps the status bar icons light.
     */
    override fun initImmersionBar() {
        //修改状态栏
        ImmersionBar.with(this)
            .apply {
                statusBarColor(R.color.main_colorSetting)
                fitsSystemWindows(true)
                statusBarDarkFont(false)
            }.init()
    }
}
