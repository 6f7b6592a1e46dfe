/*
 * A RecyclerView that drops its own touch handling while its ScreenScrollView parent sits at
 * translation 0, so drags on the list move the panel until the panel has been pulled away from
 * that resting place.
 */
package com.solnevik.niceday.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ScreenScrollListView extends RecyclerView {
    private ScreenScrollView parentView;

    public ScreenScrollListView(Context context) {
        super(context);
    }

    public ScreenScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentView(ScreenScrollView parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // setParentView must have been called before any touch reaches here. Returning false hands
        // the event back up to the parent's onTouchEvent.
        if (parentView.getTranslationY() == 0) {
            requestDisallowInterceptTouchEvent(false);
            return false;
        }
        return super.onTouchEvent(e);
    }
}
