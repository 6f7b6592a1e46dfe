// Stand-in for umeng one-click login's token listener (the sign-in service is not rebuilt).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    /** ret is JSON: {"code":"600000","token":"..."}. */
    void onTokenSuccess(String ret);

    /** ret is JSON with a "code" and a "msg". */
    void onTokenFailed(String ret);
}
