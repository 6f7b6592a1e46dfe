package com.solnevik.niceday.module_login.config;

import android.app.Activity;

import com.umeng.umverify.UMVerifyHelper;

/**
 * The same page as CustomViewConfig: the tree holds no XML layout for the auth page, so its views
 * are the code-made ones.
 */
public class CustomXmlConfig extends CustomViewConfig {

    public CustomXmlConfig(Activity activity, UMVerifyHelper authHelper) {
        super(activity, authHelper);
    }
}
