package com.solnevik.niceday.module_login.config;

import android.app.Activity;
import android.view.View;

import com.umeng.umverify.UMVerifyHelper;

/**
 * The custom-view page sized for a bottom dialog of half the screen height: the same registered
 * views and UI config, with the body views at half their full-page offsets.
 */
public class DialogBottomConfig extends CustomViewConfig {

    public DialogBottomConfig(Activity activity, UMVerifyHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    protected View initSwitchView(int marginTop) {
        return super.initSwitchView(marginTop / 2);
    }

    @Override
    protected View initTgfwView(int marginTop) {
        return super.initTgfwView(marginTop / 2);
    }
}
