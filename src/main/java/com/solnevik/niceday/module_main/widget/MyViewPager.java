/*
 * ViewPager whose swiping can be switched off. While canScroll is false, both touch hooks return
 * false without calling the pager, so the pager neither takes touches from its children nor turns
 * pages by drag.
 */
package com.solnevik.niceday.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context){
        this(context,null);
    }

    /**
     * Starts true, so the pager behaves normally until setCanScroll(false) is called.
     */
    private boolean canScroll = true;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canScroll){
            return false;
        }
        return super.onInterceptTouchEvent(event);        // 允许拦截传递的事件
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll){
            return false;
        }
        return super.onTouchEvent(event);
    }



    /**
     * Takes effect on the next touch event; page changes made from code are not blocked here.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
