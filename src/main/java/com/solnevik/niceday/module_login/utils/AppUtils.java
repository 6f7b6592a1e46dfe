/*
 * Converts sizes between dp and pixels using the context's display density, and reads the default
 * display's width and height in pixels. Every method is static and keeps no state, so calls can
 * come in any order.
 */
package com.solnevik.niceday.module_login.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /**
     * Multiplies by the density and adds 0.5 so the int cast rounds to the nearest value. For
     * example, 10dp at density 2.75 gives 27.5 + 0.5 = 28px. If reading the density throws, the dp
     * value is returned unscaled and truncated.
     */
    public static int dp2px(Context context, float dpValue) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * density + 0.5F);
        } catch (Exception e) {
            return (int) dpValue;
        }
    }
    /**
     * Does the reverse of dp2px with the same rounding. For example, 28px at density 2.75 gives
     * 10.18 + 0.5, which casts to 10dp. On failure the pixel value comes back truncated.
     */
    public static int px2dp(Context context, float pxValue) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / density + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // With no window manager the metrics keep their zero defaults, so the method returns 0
        // instead of throwing.
        if(mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;// 手机屏幕的宽度（以像素为单位）
    }
    public static int getPhoneHeightPixels(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the same fallback as the width lookup, returning 0 when no window manager is
        // available.
        if(mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;// 手机屏幕的高度（以像素为单位）
    }
}
