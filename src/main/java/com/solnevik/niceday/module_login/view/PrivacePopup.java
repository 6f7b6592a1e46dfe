/*
 * Shows a centred consent dialog over an activity, with a tappable privacy-policy link and two
 * buttons. Declining closes the host activity. Agreeing stores a welcome flag, opens the next
 * login route and then closes the activity. The popup library inflates the layout named by
 * getImplLayoutId before onCreate runs, which is why the views can be looked up there.
 */
package com.solnevik.niceday.module_login.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.solnevik.niceday.lib_base.route.RouteCenter;
import com.solnevik.niceday.lib_base.util.SpHelper;
import com.solnevik.niceday.module_login.R;

public class PrivacePopup extends CenterPopupView {
    /**
     * The host activity, kept so that either button can finish it.
     */
    private Activity context;

    public PrivacePopup(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.login_privace_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.tvPrivaceDetail);
        // The text before 《隐私政策》 is 57 characters long and the title is 6, so offsets 57 to 63
        // cover exactly the title. Editing the leading text means both spans' offsets must move
        // with it.
        SpannableString span = new SpannableString("请您务必审慎阅读，充分理解“服务条款”和“隐私政策”的各项条款，否则您无权注册、登录和使用本协议涉及服务。您可阅读" + "《隐私政策》" + "了解详细信息，如您同意，请点击“同意”开始接受我们的服务。");
        // 设置局部文字点击事件
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#005AFF")), 57, 63, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new MyClickableSpan(context, "点击了"), 57, 63, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes touches on to the ClickableSpan. Without it, tapping the title
        // does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(span);

        findViewById(R.id.tvZbsy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出
                context.finish();
            }
        });

        findViewById(R.id.tvAgree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records consent under key_welcome with value 1, then opens the next route and
                // closes this activity.
                SpHelper.INSTANCE.encode("key_welcome",1);
                RouteCenter.INSTANCE.navigate("/login/SimpleTryActivity",null);
                context.finish();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }
}
