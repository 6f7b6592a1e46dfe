/*
 * Shared base for the one-click login page configurations built on the UMVerifyHelper. The static
 * init picks a concrete subclass from a UI type. Each subclass keeps the activity, its application
 * context and the helper given to the constructor. Subclasses build extra labels with the two view
 * factories and may call updateScreenSize for orientation-aware sizes in dp. release detaches
 * listeners and registered views from the helper once the page is done.
 */
package com.solnevik.niceday.module_login.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umverify.UMVerifyHelper;
import com.solnevik.niceday.module_login.utils.AppUtils;

public abstract class BaseUIConfig implements AuthPageConfig{
    /**
     * Application context of the activity; the label views below are created with it rather than
     * with the activity itself.
     */
    public Context mContext;
    public Activity mActivity;
    public UMVerifyHelper mAuthHelper;
    /**
     * Width and height in dp, set only by updateScreenSize and zero until it has run.
     */
    public int mScreenHeightDp;
    public int mScreenWidthDp;

    /**
     * Maps each of the three UI types to its config; any other value falls through the switch and
     * null is returned, so callers must check the result before calling configAuthPage.
     */
    public static AuthPageConfig init(Constant.UI_TYPE uiType, Activity activity, UMVerifyHelper authHelper){
        switch (uiType) {
            case DIALOG_BOTTOM:
                return new DialogBottomConfig(activity, authHelper);
            case CUSTOM_VIEW:
                return new CustomViewConfig(activity, authHelper);
            case CUSTOM_XML:
                return new CustomXmlConfig(activity, authHelper);
        }
        return null;

    }
    public BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * init 其他方式
     * @param marginTop
     * @return
     */
    protected View initSwitchView(int marginTop)
    {
        // Builds a wrap-width, 50 dp tall label for logging in another way, centred horizontally
        // and pushed down by marginTop, which dp2px converts from dp to pixels first.
        TextView login = new TextView(mContext);

        RelativeLayout.LayoutParams switchParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        AppUtils.dp2px(mContext, 50));

        switchParams.setMargins(0, AppUtils.dp2px(mContext, marginTop), 0, 0);
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        login.setText("其他方式登录");
        login.setTextColor(Color.BLACK);
        // 粗体
        login.getPaint().setFlags(Paint. FAKE_BOLD_TEXT_FLAG );
        // setFlags replaces every existing paint flag with fake bold alone, so anti-aliasing has
        // to be switched back on here.
        login.getPaint().setAntiAlias(true);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        login.setLayoutParams(switchParams);
        return login;
    }

    /**
     * init 中国移动提供认证服务
     * @param marginTop
     * @return
     */
    protected View initTgfwView(int marginTop)
    {
        // Same layout as initSwitchView, but a smaller, semi-transparent label naming the
        // authentication service.
        TextView otherLabel = new TextView(mContext);

        RelativeLayout.LayoutParams otherLabelParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        AppUtils.dp2px(mContext, 50));

        otherLabelParams.setMargins(0, AppUtils.dp2px(mContext, marginTop), 0, 0);
        otherLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        otherLabel.setText("中国移动提供认证服务");
        otherLabel.setTextColor(Color.parseColor("#CC000000"));
        otherLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        otherLabel.setLayoutParams(otherLabelParams);
        return otherLabel;
    }

    /**
     * 根据屏幕方向更新屏幕宽高（dp）。
     * @param screenOrientation
     */
    protected void updateScreenSize(int screenOrientation) {
        int screenHeightDp = AppUtils.px2dp(mContext, AppUtils.getPhoneHeightPixels(mContext));
        int screenWidthDp = AppUtils.px2dp(mContext, AppUtils.getPhoneWidthPixels(mContext));

        int phoneCurrentDirection = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND follows the activity underneath, so the activity's own requested orientation
        // decides the case instead.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = mActivity.getRequestedOrientation();
        }
        // 横屏类方向按 ROTATION_90 处理，竖屏类方向按 ROTATION_180 处理，其余沿用当前旋转角度
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                phoneCurrentDirection = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                phoneCurrentDirection = Surface.ROTATION_180;
                break;
        }
        // Quarter turns swap the sizes: converted sizes of 360 wide and 780 tall with a landscape
        // orientation give mScreenWidthDp 780 and mScreenHeightDp 360, while a portrait
        // orientation keeps 360 by 780.
        switch (phoneCurrentDirection) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = screenWidthDp;
                mScreenHeightDp = screenHeightDp;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = screenHeightDp;
                mScreenHeightDp = screenWidthDp;
                break;
        }
    }

    public void release() {
        // Clearing both listeners and both kinds of registration means the helper no longer holds
        // this config's callbacks or custom views.
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onResume() {}

}
