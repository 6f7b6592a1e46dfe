package com.solnevik.niceday.module_login.webdetail

import android.webkit.JavascriptInterface
import android.widget.Toast
import com.ydl.webviewlibrary.X5WebView

/**
 * The host object the page reaches as window.android. The page calls it off the UI thread, so each
 * call is posted to the web view.
 */
class JavaScriptMe(private val activity: X5WebActivity, private val webView: X5WebView) {

    @JavascriptInterface
    fun showToast(msg: String) {
        webView.post { Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show() }
    }

    @JavascriptInterface
    fun close() {
        webView.post { activity.finish() }
    }
}
