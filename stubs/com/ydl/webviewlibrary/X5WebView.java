// Stand-in for ydl's X5WebView (no coordinates known): a TBS WebView with JavaScript on and its own chrome client.
package com.ydl.webviewlibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    private final WebChromeClient x5WebChromeClient = new WebChromeClient();

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(x5WebChromeClient);
    }

    public WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }
}
