/*
 * Builds a RelativeLayout with two views made in code. A 48 dp square image is pinned to the left
 * and centred vertically. A single-line white 18 sp title is centred in the whole bar and cut with
 * an ellipsis at its end. The image gets its drawable and click handling only through the setters,
 * which return the bar so calls can be chained.
 */
package com.solnevik.niceday.module_login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnevik.niceday.module_login.utils.AppUtils;

/**
 * A title bar: an image button on the left and a white title in the centre; the layout gives its
 * background. The setters chain.
 */
public class TitleBar extends RelativeLayout {

    private final ImageView leftImg;
    private final TextView centerTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftImg = new ImageView(context);
        int padding = AppUtils.dp2px(context, 12);
        // 12 dp of padding on every side leaves 24 dp for the drawable inside the 48 dp square.
        leftImg.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(AppUtils.dp2px(context, 48), AppUtils.dp2px(context, 48));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(leftImg, leftParams);

        centerTitle = new TextView(context);
        centerTitle.setTextColor(Color.WHITE);
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTitle.setSingleLine(true);
        // A long title stays on one line and ends in an ellipsis.
        centerTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Side margins as wide as the left image keep a long title off it.
        titleParams.setMargins(AppUtils.dp2px(context, 48), 0, AppUtils.dp2px(context, 48), 0);
        // The title is centred in the whole bar, not in the space right of the image; equal
        // margins on both sides keep it centred.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(centerTitle, titleParams);
    }

    public TitleBar setCenterTitleText(CharSequence text) {
        centerTitle.setText(text);
        return this;
    }

    public TitleBar setLeftImg(Drawable drawable) {
        leftImg.setImageDrawable(drawable);
        return this;
    }

    /**
     * Only the image reacts to this listener, not the rest of the bar.
     */
    public TitleBar setLeftClickListener(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
        return this;
    }
}
