// Stand-in for umeng one-click login's custom view click callback (the sign-in service is not rebuilt).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
