/*
 * Sets up the full-screen one-click login page by registering custom views with the UMVerifyHelper
 * and then handing it a UMAuthUIConfig. configAuthPage first clears earlier registrations, then
 * adds three views under their keys: a log-in-another-way link and a service label in the body,
 * and a close button in the title bar. The link opens the phone-code login activity, while the
 * close button only leaves. Both of these quit the helper's login page and finish the host
 * activity. The final UI config hides the SDK's own navigation bar and switch-account link, so the
 * registered views stand in for them.
 */
package com.solnevik.niceday.module_login.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.solnevik.niceday.module_login.R;
import com.solnevik.niceday.module_login.ui.LoginByPhoneCodeFirstActivity;
import com.solnevik.niceday.module_login.utils.AppUtils;

public class CustomViewConfig extends BaseUIConfig {

    public CustomViewConfig(Activity activity, UMVerifyHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage() {

        // Removing both XML and view registrations first means a repeated call, or an earlier
        // XML-based config, leaves no duplicate or stale views on the page.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        // The link is placed 350 dp down in the body area; the key switch_msg identifies this
        // registration to the helper.
        mAuthHelper.addAuthRegistViewConfig(
                "switch_msg",
                new UMAuthRegisterViewConfig.Builder()
                        .setView(initSwitchView(350))
                        .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                        .setCustomInterface(new UMCustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                Toast.makeText(mContext, "其他方式登录", Toast
                                        .LENGTH_SHORT).show();
                                // 跳转手机号登录页
                                Intent intent = new Intent(mContext, LoginByPhoneCodeFirstActivity.class);
                                // Request code 1002 goes with the launch; the login page is then
                                // quit and this activity finished right after starting the
                                // phone-code page.
                                mActivity.startActivityForResult(intent, 1002);
                                mAuthHelper.quitLoginPage();
                                mActivity.finish();
                            }
                        })
                        .build());

        // The service label sits 232 dp down in the body; its click handler is empty, so taps on
        // it do nothing.
        mAuthHelper.addAuthRegistViewConfig(
                "yd_fw",
                new UMAuthRegisterViewConfig.Builder()
                        .setView(initTgfwView(232))
                        .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                        .setCustomInterface(new UMCustomInterface() {
                            @Override
                            public void onClick(Context context) {

                            }
                        })
                        .build());

        // The close button goes in the title bar in place of the hidden navigation return; tapping
        // it quits the login page and finishes the activity without opening another login screen.
        mAuthHelper.addAuthRegistViewConfig(
                "back_btn",
                new UMAuthRegisterViewConfig.Builder()
                        .setView(initBackBtn())
                        .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_TITLE_BAR)
                        .setCustomInterface(new UMCustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                mAuthHelper.quitLoginPage();
                                mActivity.finish();
                            }
                        })
                        .build());

        // By default the page is portrait and follows the sensor; on API level 26 exactly, BEHIND
        // is used instead, which gives the page the orientation of the activity beneath it.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // The builder hides the navigation bar, return button and switch-account link, shows the
        // privacy checkbox with state false, and loads the background, logo and login-button
        // images by resource name. The enter and exit animations are also given as resource names.
        mAuthHelper.setAuthUIConfig(
                new UMAuthUIConfig.Builder()
                        .setAppPrivacyOne("《隐私协议》", "https://app.example/privacy.html")
                        .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                        .setSwitchAccHidden(true)

                        .setPrivacyState(false)
                        .setCheckboxHidden(false)
                        .setLightColor(true)

                        .setStatusBarHidden(false)

                        .setNavReturnHidden(true)
                        .setNavHidden(true)

                        .setSloganText("NiceDay")
                        .setSloganTextColor(Color.parseColor("#e6191919"))
                        .setSloganTextSize(14)
                        .setNumberColor(Color.parseColor("#333333"))
                        .setNumberSize(100)
                        .setLogBtnText("本机号码一键登录")

                        .setSwitchAccText("其他方式登录")

                        .setPrivacyBefore("同意NiceDay")

                        .setStatusBarColor(Color.parseColor("#ffffff"))
                        .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                        .setWebNavTextSizeDp(20)

                        .setNumberSizeDp(20)
                        // 设置授权页面弹出效果
                        .setAuthPageActIn("in_activity", "out_activity")
                        .setAuthPageActOut("in_activity", "out_activity")
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")

                        .setPageBackgroundPath("page_background_color")
                        .setLogoImgPath("ic_one_but_login_icon")

                        .setLogBtnBackgroundPath("ic_one_but_login_bg")
                        .setScreenOrientation(screenOrientation)
                        .create());

    }

    private ImageView initNumberLogoView() {
        ImageView phone = new ImageView(mContext);
        phone.setImageResource(R.drawable.phone);
        phone.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams phoneParam = new RelativeLayout.LayoutParams(
                AppUtils.dp2px(mContext, 30),
                AppUtils.dp2px(mContext, 30));
        phoneParam.setMargins(AppUtils.dp2px(mContext, 100), 0, 0, 0);
        phone.setLayoutParams(phoneParam);
        return phone;
    }

    /**
     * Builds a 20 dp close icon that is centred vertically at the left edge of its parent with a
     * 12 dp left margin; FIT_CENTER keeps the icon's proportions inside that box.
     */
    private ImageView initBackBtn() {
        ImageView backBtn = new ImageView(mContext);
        backBtn.setImageResource(R.drawable.icon_close);
        backBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RelativeLayout.LayoutParams backBtnParam = new RelativeLayout.LayoutParams(
                AppUtils.dp2px(mContext, 20),
                AppUtils.dp2px(mContext, 20)
        );
        backBtnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backBtnParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backBtnParam.setMargins(AppUtils.dp2px(mContext, 12), 0, 0, 0);
        backBtn.setLayoutParams(backBtnParam);
        return backBtn;
    }

}
