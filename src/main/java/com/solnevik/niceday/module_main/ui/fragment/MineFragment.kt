/*
 * Shows the profile screen: a header that depends on login state, a count of days since first use,
 * stored breathing, focus and meditation totals, and menu rows that open other screens.
 * onViewCreated and onResume both check whether the stored "user_token" is empty to pick the
 * logged-out header (login prompts and a placeholder icon) or the logged-in one. When a token
 * exists, getUserInfor sends it to the user-info endpoint and decodes the encrypted "data" field
 * into a UserInfo. Nickname and avatar are filled from that UserInfo. onClick binds every row once
 * per created view; most rows log an analytics event with a "name" entry, then navigate through
 * RouteCenter.
 */
package com.solnevik.niceday.module_main.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.rxLifeScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.base.BaseVmFragment
import com.solnevik.niceday.lib_base.data.api.ApiService
import com.solnevik.niceday.lib_base.data.api.getMsg
import com.solnevik.niceday.lib_base.data.bean.UserInfo
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadCircleImage
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AuthDecodeUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.lib_base.view.SharePopBotView
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.viewmodel.MineViewModel
import kotlinx.android.synthetic.main.main_user_fragment_mine.view.*
import java.util.Calendar
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class MineFragment : BaseVmFragment<MineViewModel>() {

    companion object {
        const val MINE = "mine"
        val TAG: String = MineFragment::class.java.simpleName

        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    var comingSoonPopView: BasePopupView? = null

    /**
     * Set on each tap of the share row, so the "hideShare" observer always dismisses the popup
     * that was created last.
     */
    var sharePop: BasePopupView? = null
    var oneButLogin: BasePopupView? = null


    override fun layoutRes(): Int = R.layout.main_user_fragment_mine

    /**
     * A coloured status bar with light icons; fitsSystemWindows keeps the layout below the bar
     * rather than under it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_colorMine)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()

    }

    override fun viewModelClass(): Class<MineViewModel> = MineViewModel::class.java
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with this fragment's view as owner. Only a true value closes the coming-soon
        // popup, and only if one has been shown.
        LiveEventBus.get("closedCommingSoonPop", Boolean::class.java).observe(viewLifecycleOwner) {
            if (it) {
                if (comingSoonPopView != null) {
                    comingSoonPopView!!.dismiss()
                }
            }
        }
        // The event's value is ignored, so either true or false dismisses the current share popup.
        LiveEventBus.get("hideShare", Boolean::class.java).observe(viewLifecycleOwner) {
            sharePop!!.dismiss()
        }
        // With no token, the login prompts and a placeholder icon are shown and the day count is
        // hidden. With a token, avatar, nickname and day count are shown, and the profile is then
        // fetched from the server.
        if (SpHelper.decodeString("user_token").isNullOrEmpty()) {
            requireView().tvMineUserIconToLogin.visibility = View.VISIBLE
            requireView().tvMineUserIcon.visibility = View.GONE
            requireView().tvJoinNice.visibility = View.VISIBLE
            requireView().tvToLogin.visibility = View.VISIBLE
            requireView().tvMineNikeName.visibility = View.GONE
            requireView().tvXyTime.visibility = View.GONE
            requireView().tvMineUserIcon.loadLocalUri(R.mipmap.ic_no_login)
        } else {
            requireView().tvMineUserIconToLogin.visibility = View.GONE
            requireView().tvMineUserIcon.visibility = View.VISIBLE
            requireView().tvJoinNice.visibility = View.GONE
            requireView().tvToLogin.visibility = View.GONE
            requireView().tvMineNikeName.visibility = View.VISIBLE
            requireView().tvXyTime.visibility = View.VISIBLE
            getUserInfor()
        }
        // Handlers are bound only here, once per view; onResume refreshes text and visibility but
        // does not rebind clicks.
        onClick()
        // Days since first meeting are the gap between today's and the stored day of year. For
        // example, a stored 100 and today 130 gives 30; a stored day later than today is last
        // year's, so the days of last year are added.
        val nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val trueDay = SpHelper.decodeInt("day_of_year")
        // For a stored 360 and today 5, the gap is -355; adding the 365 days of last year gives
        // 10.
        val resultDayTime = (nowDay - trueDay).let { if (it < 0) it + Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.getActualMaximum(Calendar.DAY_OF_YEAR) else it }
        requireView().tvXyTime.text = "与NiceDay相遇已经${resultDayTime}天了"
        // The stored long values are shown unchanged, with no unit conversion, and onResume
        // reloads them.
        requireView().tvMineBreatheTime.text = SpHelper.decodeLong("breathTime").toString()
        requireView().tvMineFocusTime.text = SpHelper.decodeLong("focusTime").toString()
        requireView().tvMuseTime.text = SpHelper.decodeLong("museTime").toString()
    }

    /**
     * Posts a form to the user-info endpoint with the token as the Authorization header and reads
     * the body as a raw String. A code of 200 leads to decoding "data" and updating nickname and
     * avatar; any other code shows the server's "msg" as a toast. Errors thrown in the request
     * block go to the second lambda, which toasts the text from getMsg.
     */
    private fun getUserInfor() {
        Log.e(
            "tag", "====SpHelper.decodeString(AppConstants.SpKey" +
                    ".USER_TOKEN)======"
        )
        // The token is checked again here, so the call does nothing when the token is null or
        // empty.
        if (!SpHelper.decodeString("user_token").isNullOrEmpty()) {
            val userToken = SpHelper.decodeString("user_token")
            // Launched in this fragment's rxLifeScope, which ties the request to the fragment's
            // lifecycle.
            rxLifeScope.launch({
                val result = RxHttp.postForm("https://app-api.example" + ApiService.userInfor)
                    .setAssemblyEnabled(false)//取消 RxHttp 默认的公共参数组装过程
                    .addHeader("Authorization", userToken)
                    .toClass<String>()
                    .await()
                // The response is parsed by hand rather than into a bean, because "data" arrives
                // as an encoded string that must be decoded before Gson can map it.
                val asJsonObject = JsonParser.parseString(result).asJsonObject
                if (asJsonObject.get("code").asInt == 200) {

                    //解密data
                    val data = asJsonObject.get("data").asString
                    // The decoded result is turned into a string with toString and parsed by Gson
                    // into UserInfo.
                    val decodeAuth = AuthDecodeUtils.getAuthDecode(data)
                    Log.e("tag", "=====authDecode===${decodeAuth}")

                    //转换
                    val userInfoBean = Gson().fromJson(
                        decodeAuth.toString(), UserInfo::class.java
                    )

                    // A null or empty nickname falls back to a fixed greeting, so the name line is
                    // never blank for a logged-in user.
                    if (userInfoBean.nickname.isNullOrEmpty()) {
                        requireView().tvMineNikeName.text = "Have a NiceDay！"
                    } else {
                        requireView().tvMineNikeName.text = userInfoBean.nickname
                    }
                    requireView().tvMineUserIcon.loadCircleImage(userInfoBean.avatar)
                    Log.e("tag", "===userInfoBean===$userInfoBean")

                } else {
                    showErrorToast(asJsonObject.get("msg").asString)
                }

            }, {
                // 异常回到报错信息
                showErrorToast(it.getMsg())
            })
        }
    }


    private fun onClick() {
        // These three views open the same login screen, so each logged-out prompt leads to one
        // place.
        requireView().tvJoinNice.clickWithTrigger {
            RouteCenter.navigate("/login/LoginActivity")
        }
        requireView().tvToLogin.clickWithTrigger {
            RouteCenter.navigate("/login/LoginActivity")
        }
        requireView().tvMineUserIconToLogin.clickWithTrigger {
            RouteCenter.navigate("/login/LoginActivity")
        }
        // Each of the four top rows logs under "Me.Top", and the option rows below log under
        // "Me.Option". The "name" value records which row was tapped.
        requireView().llMyplan.clickWithTrigger {
            val map = mutableMapOf<String, String>()
            map["name"] = "我的计划"
            YouMengUtils.toEventBurialPoint(requireActivity(), "Me.Top", map)
            RouteCenter.navigate("/main/MyPlanActivity")
        }
        requireView().llMyLike.clickWithTrigger {
            val map = mutableMapOf<String, String>()
            map["name"] = "我喜欢的"
            YouMengUtils.toEventBurialPoint(requireActivity(), "Me.Top", map)
            RouteCenter.navigate("/main/MyLikeActivity")
        }
        requireView().llMuseHistory.clickWithTrigger {
            val map = mutableMapOf<String, String>()
            map["name"] = "冥想历史"
            YouMengUtils.toEventBurialPoint(requireActivity(), "Me.Top", map)
            RouteCenter.navigate("/main/MyRecentActivity")
        }
        requireView().llToSetting.clickWithTrigger {
            val map = mutableMapOf<String, String>()
            map["name"] = "系统设置"
            YouMengUtils.toEventBurialPoint(requireActivity(), "Me.Top", map)
            RouteCenter.navigate("/main/SettingActivity")
        }

        requireView().rlMineAboutUs.clickWithTrigger {
            val map = mutableMapOf<String, String>()
            map["name"] = "关于NiceDay"
            YouMengUtils.toEventBurialPoint(requireActivity(), "Me.Option", map)
            RouteCenter.navigate("/main/AboutUsActivity")
        }
        requireView().rlFeedBack.clickWithTrigger {
            val map = mutableMapOf<String, String>()
            map["name"] = "意见反馈"
            YouMengUtils.toEventBurialPoint(requireActivity(), "Me.Option", map)
            // The web screen reads WEB_NAME as its title and WEB_URL as the page to load. The
            // query string carries the device id, app version code, SDK version and device model.
            val bundle = Bundle()
            bundle.putString("WEB_NAME", "意见反馈")
            bundle.putString(
                "WEB_URL",
                "http://feedback.example/feedback/android.html" + "?appid=YOUR_APP_ID&deviceId=${DeviceUtils.getUniqueDeviceId()}&pushToken=YOUR_PUSH_TOKEN&appver=${AppUtils.getAppVersionCode()}&osver=${DeviceUtils.getSDKVersionCode()}&deviceType=${DeviceUtils.getModel()}"
            )
            RouteCenter.navigate("/web/X5WebActivity", bundle)
        }
        // Unlike the other rows, the Q&A row logs no analytics event before opening its page.
        requireView().rlQa.clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("WEB_NAME", "冥想 Q&A")
            bundle.putString("WEB_URL", "https://help.example/helper.html")
            RouteCenter.navigate("/web/X5WebActivity", bundle)
        }

        requireView().rlShare.clickWithTrigger {
            val map = mutableMapOf<String, String>()
            map["name"] = "分享NiceDay"
            YouMengUtils.toEventBurialPoint(requireActivity(), "Me.Option", map)
            // A new popup is built on every tap, with an empty string as its second argument. It
            // replaces the one sharePop held before.
            sharePop = SharePopBotView(activity as BaseActivity, "")
            XPopup.Builder(activity).autoOpenSoftInput(true).asCustom(sharePop).show()
        }

    }

    /**
     * Only calls the base implementation; this screen observes no view-model data.
     */
    override fun observe() {
        super.observe()
    }

    /**
     * Reloads the totals, the day count and the login-dependent header, so changes made on other
     * screens show on return. This also runs right after onViewCreated on first display, so with a
     * token the profile request is sent from both methods.
     */
    override fun onResume() {
        super.onResume()
        requireView().tvMineBreatheTime.text = SpHelper.decodeLong("breathTime").toString()
        requireView().tvMineFocusTime.text = SpHelper.decodeLong("focusTime").toString()
        requireView().tvMuseTime.text = SpHelper.decodeLong("museTime").toString()
        val nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val trueDay = SpHelper.decodeInt("day_of_year")
        val resultDayTime = (nowDay - trueDay).let { if (it < 0) it + Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.getActualMaximum(Calendar.DAY_OF_YEAR) else it }
        requireView().tvXyTime.text = "与NiceDay相遇已经${resultDayTime}天了"
        // The same header choice as in onViewCreated, made again here so that logging in or out on
        // another screen is shown on return.
        if (SpHelper.decodeString("user_token").isNullOrEmpty()) {
            requireView().tvMineUserIconToLogin.visibility = View.VISIBLE
            requireView().tvMineUserIcon.visibility = View.GONE
            requireView().tvJoinNice.visibility = View.VISIBLE
            requireView().tvToLogin.visibility = View.VISIBLE
            requireView().tvMineNikeName.visibility = View.GONE
            requireView().tvXyTime.visibility = View.GONE
            requireView().tvMineUserIcon.loadLocalUri(R.mipmap.ic_no_login)
        } else {
            requireView().tvMineUserIconToLogin.visibility = View.GONE
            requireView().tvMineUserIcon.visibility = View.VISIBLE
            requireView().tvJoinNice.visibility = View.GONE
            requireView().tvToLogin.visibility = View.GONE
            requireView().tvMineNikeName.visibility = View.VISIBLE
            requireView().tvXyTime.visibility = View.VISIBLE
            getUserInfor()
        }
    }


    /**
     * Adds only a log line to the base pause handling.
     */
    override fun onPause() {
        super.onPause()
        Log.e("tag", "==MineFragment===onPause()==")
    }
}
