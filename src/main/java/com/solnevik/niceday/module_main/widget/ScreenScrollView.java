/*
 * Implements a drag-up panel on the screen-sized layout. Vertical drags move the view through
 * translationY between 0 (closed) and maxMoveY (open, a negative offset). On release, showCom or
 * closeCom animates the view to the end the snap rule picks. onInterceptTouchEvent takes over
 * downward drags once the attached list is at its top, and both animators fade the optional bar
 * view as they move the panel.
 */
package com.solnevik.niceday.module_main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.niceday.module_main.utils.Dp2px;

import java.lang.ref.WeakReference;

public class ScreenScrollView extends ScreenLayoutView {
    private final float[] downPoint = new float[2];
    /**
     * Held weakly. setRecyclerView must be called before any non-down event reaches
     * onInterceptTouchEvent.
     */
    private WeakReference<RecyclerView> recyclerView;
    /**
     * Set on the first move that shifts vertically. That first move only re-bases downPoint, and
     * later moves apply their deltas.
     */
    private boolean canScroll = false;
    /**
     * 是否向上
     */
    private boolean openFlag = false;
    /**
     * The most negative translationY allowed. It is 0 until the posted runnable computes it after
     * layout.
     */
    private int maxMoveY = 0;
    //工具条
    private View barView;
    private ValueAnimator openAnimator;
    private ValueAnimator closeAnimator;

    public ScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Posted so the computation runs once the view has layout params and a size.
        this.post(new Runnable() {
            @Override
            public void run() {
                // Example: height 1500 px, topMargin 300 px and 220 dp = 660 px at density 3 give
                // -1500 - 300 + 660 = -1140.
                maxMoveY = -ScreenScrollView.this.getH() - (((ViewGroup.MarginLayoutParams) ScreenScrollView.this.getLayoutParams()).topMargin) + Dp2px.dp2px(220f);
            }
        });
    }

    public ScreenScrollView(Context context) {
        this(context, null);
    }

    public ScreenScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint[0] = ev.getRawX();
            downPoint[1] = ev.getRawY();
        } else if (recyclerView.get() != null && !recyclerView.get().canScrollVertically(-1)) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (ev.getRawY() - downPoint[1] > 0) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setRecyclerView(RecyclerView v) {
        recyclerView = new WeakReference<>(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            canScroll = false;
            downPoint[0] = e.getRawX();
            downPoint[1] = e.getRawY();
            return true;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float y = e.getRawY();
            float x = e.getRawX();
            if (!canScroll) {
                if (Math.abs(y - downPoint[1]) > 0) {
                    canScroll = true;
                    downPoint[0] = x;
                    downPoint[1] = y;
                }
            }
            if (canScroll) {
                // Applies only the delta since the previous move, then clamps to [maxMoveY, 0]. At
                // translation -100, a 50 px upward move gives -150, and past maxMoveY the value
                // sticks there.
                float relayY = y - downPoint[1];
                downPoint[0] = x;
                downPoint[1] = y;
                relayY += getTranslationY();
                relayY = Math.max(relayY, maxMoveY);
                relayY = Math.min(0, relayY);
                if (relayY != getTranslationY()) {
                    setTranslationY(relayY);
                }
                return true;
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            canScroll = false;

            // Snaps with a 30 px margin: when open, moving more than 30 px down from maxMoveY
            // closes; when closed, moving more than 30 px up from 0 opens.
            if (openFlag) {
                if (getTranslationY() > (maxMoveY + 30)) {
                    closeCom();
                } else {
                    showCom();
                }
            } else {
                if (getTranslationY() < -30) {
                    showCom();
                } else {
                    closeCom();
                }
            }
        }
        return true;
    }

    public void setBarView(View barView) {
        this.barView = barView;
    }

    /**
     * Ignores a repeat call while opening, cancels a running close, and builds the animator and
     * its listener only once. Start values are reset on each call from the current translation, so
     * the animation continues from wherever a drag left the view. Bar alpha follows elapsed play
     * time from 0 to 1 over the 200 ms.
     */
    public void showCom() {
        if (openAnimator != null && openAnimator.isRunning()) {
            return;
        }
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (openAnimator == null) {
            openAnimator = new ValueAnimator();
            openAnimator.setDuration(200);
            openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float translationY = (float) animator.getAnimatedValue();
                    float alpha = animator.getCurrentPlayTime() / 200f;
                    if (barView != null)
                        barView.setAlpha(alpha);
                    setTranslationY(translationY);
                }
            });
        }
        openAnimator.setFloatValues(getTranslationY(), maxMoveY);
        openAnimator.start();
        // openFlag flips when the animation starts, so a release during the animation is snapped
        // against the new state.
        openFlag = true;
    }

    /**
     * Mirrors showCom, animating back to 0 and fading the bar from 1 to 0.
     */
    public void closeCom() {
        if (closeAnimator != null && closeAnimator.isRunning()) {
            return;
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        if (closeAnimator == null) {
            closeAnimator = new ValueAnimator();
            closeAnimator.setDuration(200);
            closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float translationY = (float) animator.getAnimatedValue();
                    float alpha = 1 - animator.getCurrentPlayTime() / 200f;
                    if (barView != null)
                        barView.setAlpha(alpha);
                    setTranslationY(translationY);
                }
            });
        }
        closeAnimator.setFloatValues(getTranslationY(), 0);
        closeAnimator.start();
        openFlag = false;
    }

    private int getW() {
        return getWidth() == 0 ? getMeasuredWidth() : getWidth();
    }

    private int getH() {
        return getHeight() == 0 ? getMeasuredHeight() : getHeight();
    }

}
