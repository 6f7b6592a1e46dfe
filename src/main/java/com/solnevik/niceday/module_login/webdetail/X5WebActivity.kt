/*
 * Shows a web page in an X5 WebView, taking the URL and title from the WEB_URL and WEB_NAME intent
 * extras. onCreate reads the URL, sets up the title bar, then enables JavaScript, installs the
 * clients and the JavaScriptMe bridge, and loads the page. After each page finishes loading, the
 * page's showMessage JavaScript function is called. The back key walks the WebView history before
 * leaving, and onDestroy destroys the WebView.
 */
package com.solnevik.niceday.module_login.webdetail

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.ydl.webviewlibrary.X5WebView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.module_login.R
import kotlinx.android.synthetic.main.login_activity_x5_web.*

class X5WebActivity : BaseActivity() {
    companion object{
        /**
         * Intent extra keys; WEB_URL must be present, while WEB_NAME may be absent.
         */
        const val WEB_URL = "web_url"
        const val WEB_NAME = "web_name"
    }

    private var mLinearLayout: LinearLayout? = null
    // Stays empty until onCreate fills it from the intent.
    var HANDLE_URL:String = ""
    override fun layoutRes() = R.layout.login_activity_x5_web
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing WEB_URL extra throws here; this must run before initWebViewSettings, which
        // loads this URL.
        HANDLE_URL = intent.getStringExtra(WEB_URL)!!
        initTitle()
        initData()
        initWebViewSettings()
    }

    private fun initWebViewSettings() {
        val webViewSettings = x5Web.settings
        webViewSettings.javaScriptEnabled = true
        x5Web.webViewClient = MyWebViewClient()
        x5Web.webChromeClient = MyWebChromeClient()
        // Page scripts reach JavaScriptMe as the global android object; this relies on JavaScript
        // being enabled above.
        x5Web.addJavascriptInterface(JavaScriptMe(this,x5Web),"android")
        x5Web.loadUrl(HANDLE_URL)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    private fun initTitle() {
        // Back arrow closes the activity outright, unlike the back key, which first steps through
        // page history.
        x5WebTitle.setCenterTitleText(intent.getStringExtra(WEB_NAME))
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(View.OnClickListener {
                finish()
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back steps through page history and consumes the event; with no history left, the
            // default handling closes the activity.
            KeyEvent.KEYCODE_BACK -> if (x5Web != null && x5Web.canGoBack()) {
                x5Web.goBack()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }
    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }
    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if (x5Web != null) {
            x5Web.destroy()
        }
        super.onDestroy()
    }

    private fun initData() {

    }

    private inner class MyWebViewClient :WebViewClient(){
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs on every finished load, including in-page navigations, so each loaded page
            // receives the showMessage call.
            x5Web.loadUrl("javascript:showMessage('" +
                    "kotlin调用js" + "')")
        }
    }

    private class MyWebChromeClient:WebChromeClient(){
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }
}
