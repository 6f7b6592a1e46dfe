/*
 * Makes a stretch of text act as a link that opens the privacy policy through the in-app web page
 * route. The span draws neither an underline nor a link colour, so colour must come from another
 * span on the same text.
 */
package com.solnevik.niceday.module_login.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solnevik.niceday.lib_base.route.RouteCenter;

public class MyClickableSpan extends ClickableSpan {

    private Context context;

    private String content;

    public MyClickableSpan(Context context, String content) {
        this.content = content;
        this.context = context;
    }

    /**
     * 如果不给我们的ClickableSpan 添加这个变量（画线颜色那个东西）的话，所以内容被点击后，就会有个下划线。加上下面的变量，可以去掉
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour is not applied either. The caller adds a
        // ForegroundColorSpan to supply the colour.
        ds.setUnderlineText(false);
    }


    @Override
    public void onClick(View widget) {
        // The bundle gives the web page its title and address under the WEB_NAME and WEB_URL keys.
        // RouteCenter then opens the web route with it.
        Bundle bundle = new Bundle();
        bundle.putString("WEB_NAME", "隐私政策");
        bundle.putString("WEB_URL","https://docs.example/privacy.html");
        RouteCenter.INSTANCE.navigate("/web/X5WebActivity", bundle);

    }

}
