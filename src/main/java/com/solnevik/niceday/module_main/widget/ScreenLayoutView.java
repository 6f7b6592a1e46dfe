/*
 * Sizes a LinearLayout from the screen instead of from its parent. The constructor reads the
 * default display size once, and it reads two pixel offsets from the mainScreenLayoutView
 * attributes. onMeasure then replaces the incoming sizes with the display size minus those
 * offsets, keeping the parent's measure modes.
 */
package com.solnevik.niceday.module_main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solnevik.niceday.module_main.R;

public class ScreenLayoutView extends LinearLayout {
    /**
     * Pixels subtracted from the display width. They stay 0 when the attribute is absent, and h
     * works the same way for height.
     */
    private int w = 0;
    private int h = 0;
    private final Point point = new Point();

    public ScreenLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        defaultDisplay.getSize(point);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mainScreenLayoutView);
        w = typedArray.getDimensionPixelSize(R.styleable.mainScreenLayoutView_main_ex_dp_w, w);
        h = typedArray.getDimensionPixelSize(R.styleable.mainScreenLayoutView_main_ex_dp_h, h);
        typedArray.recycle();

    }

    public ScreenLayoutView(Context context) {
        this(context, null);
    }

    public ScreenLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // For a 1080 x 1920 display with main_ex_dp_h resolving to 200 px, the height spec becomes
        // 1720 px. An offset larger than the display clamps to 0 instead of going negative.
        int widthSize = Math.max(point.x - w, 0);
        int heightSize = Math.max(point.y - h, 0);
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, modeW), MeasureSpec.makeMeasureSpec(heightSize, modeHeight));
    }

}
