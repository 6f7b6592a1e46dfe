// Stand-in for umeng share's UMShareAPI (the sign-in service is not rebuilt): signs in with a per-device account of the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** Answers on the main thread with this device's account on the platform: the same ids every time. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // No platform app, sign-in page or network is used. The profile is built from a random id
        // kept in this app's preferences, whereas the SDK returns the signed-in user's real
        // account data.
        String id = platform.name().toLowerCase(Locale.ROOT) + "-" + deviceId(activity);
        String name = (platform == SHARE_MEDIA.WEIXIN ? "微信用户" : platform == SHARE_MEDIA.QQ ? "QQ用户" : "微博用户")
                + id.substring(id.length() - 4);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("name", name);
        data.put("screen_name", name);
        data.put("gender", platform == SHARE_MEDIA.WEIXIN ? "1" : "男");
        data.put("iconurl", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * This does nothing here, whereas in the SDK it passes the platform app's result on to the
     * sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
