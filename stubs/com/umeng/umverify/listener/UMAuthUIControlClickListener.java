// Stand-in for umeng one-click login's auth page click listener (the sign-in service is not rebuilt).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
