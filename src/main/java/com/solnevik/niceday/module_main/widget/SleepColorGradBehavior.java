/*
 * A CoordinatorLayout behaviour that reacts each time the AppBarLayout moves. It recolours its
 * child between black and main_color_sleep, and it shows the rlAfterTitle bar once the app bar has
 * mostly scrolled away.
 */
package com.solnevik.niceday.module_main.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.solnevik.niceday.module_main.R;

public class SleepColorGradBehavior extends CoordinatorLayout.Behavior<View> {

    private static final String TAG = "ColorGradBehavior";
    private int PAGE_COLOR_ONE;
    private int PAGE_COLOR_TWO;

    /**
     * Leaves both colours at 0. Only the two-argument constructor, which CoordinatorLayout uses
     * for behaviours declared in layout XML, loads them.
     */
    public SleepColorGradBehavior() {
    }

    public SleepColorGradBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        PAGE_COLOR_ONE = ContextCompat.getColor(context, R.color.black);
        PAGE_COLOR_TWO = ContextCompat.getColor(context, R.color.main_color_sleep);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }


    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The parent must contain a view with id rlAfterTitle.
        RelativeLayout rlAfterTitle = parent.findViewById(R.id.rlAfterTitle);
        // Ratio of the app bar's visible bottom edge to the child's height. Bar height 600, y -300
        // and child height 1000 give 0.3, so rlAfterTitle shows and the colour is 70% of the way
        // to main_color_sleep. At 1 or above the colour is plain black.
        float deltaY = (dependency.getHeight() + dependency.getY()) / child.getHeight();
        if(deltaY<=0.4){
            rlAfterTitle.setVisibility(View.VISIBLE);
        }else {
            rlAfterTitle.setVisibility(View.GONE);
        }
        deltaY = deltaY > 1f ? 1f : deltaY;
        int evaluate1 = (int) new ArgbEvaluator().evaluate(1f - deltaY, PAGE_COLOR_ONE, PAGE_COLOR_TWO);
        child.setBackgroundColor(evaluate1);
        return true;
    }
}
