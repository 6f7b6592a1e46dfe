/*
 * A SeekBar that ignores touch. onTouchEvent always returns false, so the user cannot drag the
 * thumb and progress changes only when code sets it.
 */
package com.solnevik.niceday.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SeekBarNoScoll extends SeekBar {
    public SeekBarNoScoll(Context context) {
        super(context);
    }

    public SeekBarNoScoll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarNoScoll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
