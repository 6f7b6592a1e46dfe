/*
 * Draws a vertical list of strings and highlights the item nearest the centre with a larger bold
 * paint over a band. Touch scrolls the list. totalScrollY is the offset in pixels: item i sits in
 * the centre when it equals i * itemHeight, and clamp keeps it between the first and last item. A
 * drag moves the offset directly. On release, a fast enough flick is projected with
 * Scroller.fling, the end point is rounded to an item, and scrollToItem animates there through
 * settleTask on animation frames. The scroll listener hears each move and each state change, and
 * the select listener hears the index once settling ends.
 */
package com.solnevik.niceday.lib_base.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items are lines of text, the one in the centre band is highlighted. A drag or
 * fling scrolls the wheel, which then settles on the nearest item and reports it.
 */
public class LoopView extends View {

    /**
     * These states reach the scroll listener as old and new values: idle at rest, dragging while a
     * finger is down, settling while animating.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;
    /**
     * onMeasure asks for a height of this many rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int itemHeight;
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnItemSelectedListener listener;
    private OnItemScrollListener scrollListener;
    private int totalScrollY;
    private float lastY;
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Each frame moves to the scroller's current Y and posts itself again. When the scroller is
     * done, it snaps to the final Y, goes idle and reports the item. This is the only place
     * onItemSelected is called.
     */
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrY());
                postOnAnimation(this);
            } else {
                moveTo(scroller.getFinalY());
                setScrollState(SCROLL_STATE_IDLE);
                if (listener != null) {
                    listener.onItemSelected(getCurrentItem());
                }
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF8A8A8A);
        centrePaint.setTextSize(textSize * 1.2f);
        centrePaint.setTextAlign(Paint.Align.CENTER);
        centrePaint.setTypeface(Typeface.DEFAULT_BOLD);
        centrePaint.setColor(0xFF1E3A8A);
        bandPaint.setColor(0xFFE3ECFF);
        // Also the pixel step between items. For example, 18sp at density 2 gives a text size of
        // 36px, an itemHeight of 79 and centre text of 43.2px.
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        scrollListener = listener;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // Re-clamps for the new list length. An offset left at item 9 when 4 items arrive becomes
        // 3 * itemHeight.
        totalScrollY = clamp(totalScrollY);
        requestLayout();
        invalidate();
    }

    /** Shows the item at position in the centre without reporting it. */
    public void setInitPosition(int position) {
        // Out-of-range positions are clamped, and a negative one shows item 0.
        totalScrollY = clamp(position * itemHeight);
        invalidate();
    }

    /** Scrolls to the item at index and, once settled there, reports it; a drag or fling ends here. */
    public void scrollToItem(int index) {
        removeCallbacks(settleTask);
        // dy is relative to the current offset. The duration is 200ms plus 1ms per pixel, capped
        // at 800ms; for example, dy = 237 gives 437ms.
        int dy = clamp(index * itemHeight) - totalScrollY;
        // Stops any fling still running, so the new scroll starts from totalScrollY.
        scroller.forceFinished(true);
        scroller.startScroll(0, totalScrollY, 0, dy, Math.min(800, 200 + Math.abs(dy)));
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(settleTask);
    }

    private int getCurrentItem() {
        // Rounds to the nearest row: with itemHeight 79, an offset of 120 gives 1.52, which is
        // item 2. An empty list gives 0.
        return Math.max(0, Math.min(items.size() - 1, Math.round((float) totalScrollY / itemHeight)));
    }

    private int clamp(int scrollY) {
        // With no items or one item the upper bound is 0, so the offset stays at 0.
        return Math.max(0, Math.min(Math.max(0, items.size() - 1) * itemHeight, scrollY));
    }

    private void moveTo(int scrollY) {
        totalScrollY = clamp(scrollY);
        if (scrollListener != null) {
            scrollListener.onItemScrolling(this, getCurrentItem(), scrollState, totalScrollY);
        }
        invalidate();
    }

    /**
     * Nothing is reported when the state does not change.
     */
    private void setScrollState(int state) {
        if (state != scrollState) {
            int old = scrollState;
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onItemScrollStateChanged(this, getCurrentItem(), old, state, totalScrollY);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest item in the centre paint plus one itemHeight of margin and the
        // padding.
        float width = 0;
        for (String item : items) {
            width = Math.max(width, centrePaint.measureText(item));
        }
        setMeasuredDimension(
                resolveSize((int) width + itemHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        // The highlight band is one row tall and centred vertically.
        canvas.drawRect(0, centreY - itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, bandPaint);
        int current = getCurrentItem();
        // Draws only the rows that can be visible, plus one on each side. The int cast truncates
        // toward zero, and max/min keep the range within the list.
        int first = Math.max(0, (int) ((totalScrollY - centreY) / itemHeight) - 1);
        int last = Math.min(items.size() - 1, (int) ((totalScrollY + centreY) / itemHeight) + 1);
        for (int i = first; i <= last; i++) {
            Paint paint = i == current ? centrePaint : textPaint;
            // Subtracting half of descent plus ascent puts the middle of the glyphs on the row's
            // centre line.
            float y = centreY + i * itemHeight - totalScrollY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(i), centreX, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are declined so the parent can handle them.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(settleTask);
                scroller.forceFinished(true);
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is truncated, and lastY moves only by the whole pixels used, so slow drags
                // still add up. For example, lastY 100 then 99.4 gives dy 0; the next event at
                // 98.8 gives dy 1 and lastY 99.
                int dy = (int) (lastY - event.getY());
                moveTo(totalScrollY + dy);
                lastY -= dy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum. A cancel settles
                // just like a release.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int target = totalScrollY;
                // A finger moving down gives a positive velocity but must lower the offset, hence
                // -velocity.
                if (Math.abs(velocity) > minFlingVelocity) {
                    // A fling goes as far as the scroller's deceleration takes it.
                    scroller.fling(0, totalScrollY, 0, (int) -velocity, 0, 0, 0, clamp(Integer.MAX_VALUE));
                    // Only the fling's end point is used, bounded by clamp(Integer.MAX_VALUE),
                    // which is the last item's offset. scrollToItem then restarts the scroller.
                    target = scroller.getFinalY();
                }
                // A slow release snaps to the nearest item; a fling snaps to the item nearest its
                // end point.
                scrollToItem(Math.round((float) target / itemHeight));
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
