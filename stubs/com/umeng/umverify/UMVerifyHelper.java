// Stand-in for umeng one-click login (the carrier sign-in service is not rebuilt): an auth page whose button hands out this device's token.
package com.umeng.umverify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UMVerifyHelper {
    /** Passed to the UI click listener when the login button is tapped. */
    private static final String CODE_LOGIN_BUTTON = "700002";

    private UMTokenResultListener tokenListener;
    private UMAuthUIControlClickListener uiClickListener;
    private final Map<String, UMAuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private UMAuthUIConfig uiConfig = new UMAuthUIConfig.Builder().create();
    private Dialog authPage;

    private UMVerifyHelper(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthListener(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void addAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        viewConfigs.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    /** This stand-in registers no XML views, so there is nothing to remove. */
    public void removeAuthRegisterXmlConfig() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    /**
     * Shows the auth page over the given Activity. Its login button passes
     * {"code":"600000","token":"onekey-<device id>"} to onTokenSuccess; the back key passes code
     * "700000" to onTokenFailed. The page stays until quitLoginPage().
     */
    public void getLoginToken(final Context context, int timeout) {
        // The timeout is ignored and no carrier or network is contacted, whereas the SDK asks the
        // mobile carrier for a token within that time.
        quitLoginPage();
        Activity activity = (Activity) context;
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        int background = drawable(activity, uiConfig.getPageBackgroundPath());
        if (background != 0) {
            page.setBackgroundResource(background);
        }
        RelativeLayout titleBar = new RelativeLayout(activity);
        page.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 48)));
        RelativeLayout body = new RelativeLayout(activity);
        page.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.topMargin = dp(activity, 24);
        body.addView(column, columnParams);
        int logo = drawable(activity, uiConfig.getLogoImgPath());
        if (logo != 0) {
            ImageView logoView = new ImageView(activity);
            logoView.setImageResource(logo);
            column.addView(logoView, new LinearLayout.LayoutParams(dp(activity, 60), dp(activity, 60)));
        }
        TextView number = new TextView(activity);
        // A fixed masked text is shown, not the device's own number, which the SDK shows in masked
        // form.
        number.setText("本机号码 *** **** ****");
        number.setGravity(Gravity.CENTER_HORIZONTAL);
        number.setTextColor(uiConfig.getNumberColor());
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getNumberSizeDp());
        column.addView(number);
        TextView slogan = new TextView(activity);
        slogan.setText(uiConfig.getSloganText());
        slogan.setGravity(Gravity.CENTER_HORIZONTAL);
        slogan.setTextColor(uiConfig.getSloganTextColor());
        slogan.setTextSize(TypedValue.COMPLEX_UNIT_SP, uiConfig.getSloganTextSize());
        column.addView(slogan);
        Button login = new Button(activity);
        login.setText(uiConfig.getLogBtnText());
        int buttonBackground = drawable(activity, uiConfig.getLogBtnBackgroundPath());
        if (buttonBackground != 0) {
            login.setBackgroundResource(buttonBackground);
        }
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 48));
        loginParams.setMargins(dp(activity, 32), dp(activity, 16), dp(activity, 32), 0);
        column.addView(login, loginParams);
        // The token comes from a random id kept in this app's preferences, so it is the same on
        // every call on this device and is not a carrier token that a server could turn into a
        // phone number.
        final String token = "onekey-" + deviceId(activity);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiClickListener != null) {
                    uiClickListener.onClick(CODE_LOGIN_BUTTON, context, "{}");
                }
                if (tokenListener != null) {
                    tokenListener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"" + token + "\"}");
                }
            }
        });

        for (final UMAuthRegisterViewConfig config : viewConfigs.values()) {
            View view = config.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (config.getRootViewId() == UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_TITLE_BAR) {
                titleBar.addView(view);
            } else {
                body.addView(view);
            }
            if (config.getCustomInterface() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        config.getCustomInterface().onClick(context);
                    }
                });
            }
        }

        authPage = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        authPage.setContentView(page);
        authPage.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        authPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (tokenListener != null) {
                    tokenListener.onTokenFailed("{\"code\":\"700000\",\"msg\":\"the user left the auth page\"}");
                }
            }
        });
        authPage.show();
    }

    public void quitLoginPage() {
        if (authPage != null && authPage.isShowing()) {
            authPage.dismiss();
        }
        authPage = null;
    }

    private static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private static int drawable(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
