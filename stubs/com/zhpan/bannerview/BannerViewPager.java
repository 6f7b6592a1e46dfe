// Stand-in for zhpan BannerViewPager (the library is not served): a ViewPager2 banner with auto-play and a dot indicator.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Auto-play always waits this fixed time here, unlike the library, which takes the interval from
 * setInterval.
 */
public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends RelativeLayout {
    private static final long LOOP_INTERVAL_MS = 3000;

    private final ViewPager2 viewPager;
    private final DotIndicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T, VH> adapter;
    private List<T> data;
    private boolean canLoop = true;
    private boolean smoothSlide;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getItemCount();
            if (count > 1) {
                // From the last page this animates back to the first page. The library instead
                // keeps moving forward, because its adapter reports an endless count.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, LOOP_INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new DotIndicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = dp(10);
        addView(indicator, params);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (smoothSlide) {
                    indicator.setChecked(position + positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (!smoothSlide) {
                    indicator.setChecked(position);
                }
            }
        });
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** With true (the default) the pages advance on their own, wrapping from the last to the first. */
    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        // In the library, canLoop makes the pages swipe without end, and auto-play is switched
        // separately by setAutoPlay. Here canLoop only gates auto-play, and a manual swipe still
        // stops at the first and last page.
        this.canLoop = canLoop;
        if (!canLoop) {
            stopLoop();
        }
        return this;
    }

    public BannerViewPager<T, VH> setPageTransformer(ViewPager2.PageTransformer transformer) {
        viewPager.setPageTransformer(transformer);
        return this;
    }

    /** Any style but 0 shows a slice of the neighbouring pages beside a slightly larger current page. */
    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        if (pageStyle != 0) {
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            recyclerView.setPadding(dp(40), 0, dp(40), 0);
            recyclerView.setClipToPadding(false);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float scale = 1f - 0.15f * Math.min(1f, Math.abs(position));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        }
        return this;
    }

    /** Plays while the owner is resumed and stops when it pauses or is destroyed. */
    public BannerViewPager<T, VH> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    startLoop();
                } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                    stopLoop();
                }
            }
        });
        return this;
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public BannerViewPager<T, VH> setIndicatorMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) indicator.getLayoutParams()).setMargins(left, top, right, bottom);
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int gap) {
        indicator.gap = gap;
        indicator.requestLayout();
        return this;
    }

    /** 0 moves the checked dot when a page is selected; any other mode slides it along with the swipe. */
    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        smoothSlide = slideMode != 0;
        return this;
    }

    /** 0 centres the dots, 2 puts them at the start, 4 at the end. */
    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.removeRule(CENTER_HORIZONTAL);
        params.removeRule(ALIGN_PARENT_START);
        params.removeRule(ALIGN_PARENT_END);
        params.addRule(gravity == 2 ? ALIGN_PARENT_START : gravity == 4 ? ALIGN_PARENT_END : CENTER_HORIZONTAL);
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        indicator.normalRadius = normalRadius;
        indicator.checkedRadius = checkedRadius;
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
        return this;
    }

    /** Builds the pages from the list with the adapter given to setAdapter, then starts auto-play. */
    public void create(List<T> list) {
        data = list;
        adapter.setData(list);
        indicator.count = list.size();
        indicator.requestLayout();
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        indicator.setChecked(viewPager.getCurrentItem());
        startLoop();
    }

    public List<T> getData() {
        return data;
    }

    public void startLoop() {
        stopLoop();
        if (canLoop && adapter != null && adapter.getItemCount() > 1) {
            handler.postDelayed(loopTask, LOOP_INTERVAL_MS);
        }
    }

    public void stopLoop() {
        handler.removeCallbacks(loopTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pages hold still while a finger is on them.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /** A row of dots, one per page; the checked one marks the current page. */
    private static class DotIndicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int count;
        float checked;
        int normalRadius;
        int checkedRadius;
        int gap;
        int normalColor = 0x80FFFFFF;
        int checkedColor = Color.WHITE;

        DotIndicator(Context context) {
            super(context);
            normalRadius = checkedRadius = gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
        }

        void setChecked(float position) {
            checked = position;
            invalidate();
        }

        private int maxRadius() {
            return Math.max(normalRadius, checkedRadius);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int step = 2 * maxRadius() + gap;
            setMeasuredDimension(Math.max(0, count * step - gap), 2 * maxRadius());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int radius = maxRadius();
            int step = 2 * radius + gap;
            paint.setColor(normalColor);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(radius + i * step, radius, normalRadius, paint);
            }
            if (count > 0) {
                paint.setColor(checkedColor);
                canvas.drawCircle(radius + checked * step, radius, checkedRadius, paint);
            }
        }
    }
}
