package com.solnevik.niceday.module_main.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Dp2px {

    /** dp to pixels at the display's density. */
    public static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
