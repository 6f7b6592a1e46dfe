/*
 * Coordinator behavior for a view that follows an AppBarLayout. Each time the bar moves, it
 * measures how much of the bar is still on screen relative to the child's height, shows the title
 * layout once that ratio drops to 0.4 or below, and blends the child's background between two
 * resource colors by the same ratio. Only the two-argument constructor loads the colors; the
 * no-argument one leaves both at 0.
 */
package com.solnevik.niceday.module_main.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.solnevik.niceday.module_main.R;

public class ColorGradBehavior extends CoordinatorLayout.Behavior<View>{

    private static final String TAG="ColorGradBehavior";

    private int PAGE_COLOR_ONE;
    private int PAGE_COLOR_TWO;


    public ColorGradBehavior(){}

    public ColorGradBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        PAGE_COLOR_ONE= ContextCompat.getColor(context, R.color.colorAccent);
        PAGE_COLOR_TWO= ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        RelativeLayout mRLAfterTile = parent.findViewById(R.id.rlAfterTitle);

        // Bar bottom edge over child height: a bar 300 tall at y −180 over a 200-tall child gives
        // 120/200 = 0.6.
        float rate_one = (dependency.getHeight()+dependency.getY()) / child.getHeight();

        if(rate_one <= 0.4){
            mRLAfterTile.setVisibility(View.VISIBLE);
        }else {
            mRLAfterTile.setVisibility(View.GONE);
        }

        float rate_two = rate_one > 1.0f ? 1.0f : rate_one;
        // The fraction is 1 − rate, so a ratio of 1 or more gives the accent color, and the color
        // moves toward white as the bar scrolls away.
        int evaluateColor = (Integer) new ArgbEvaluator().evaluate(1.0f - rate_two, PAGE_COLOR_ONE, PAGE_COLOR_TWO);
        child.setBackgroundColor(evaluateColor);
        // Returning true tells CoordinatorLayout the child's appearance changed.
        return true;

    }
}
