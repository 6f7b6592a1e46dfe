// Stand-in for zhpan BannerViewPager's utilities (the library is not served): a debug log.
package com.zhpan.bannerview.utils;

import android.util.Log;

public class BannerUtils {
    public static void log(String msg) {
        Log.d("BannerView", msg);
    }
}
