/*
 * Draws a row of round page indicators for a banner, sized from the BaseIndicator config (page
 * count, current position, widths, colors, spacing). onMeasure re-derives the radii from the
 * configured widths and sizes the view to fit one selected-width slot plus count − 1 normal slots,
 * with gaps between them. onDraw walks left to right, moving an x offset forward by each slot's
 * width plus the spacing. Both methods skip their own work when there are fewer than two pages.
 */
package com.solnevik.niceday.module_main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;

public class CirclesIndicator extends BaseIndicator {

    /**
     * Radii are taken from the configured widths. maxRadius is the larger one, and it serves as
     * the shared vertical center so circles of either size line up.
     */
    private int mNormalRadius;
    private int mSelectedRadius;
    private int maxRadius;

    public CirclesIndicator(Context context) {
        this(context, null);
    }

    public CirclesIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclesIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These are starting values only; onMeasure overwrites both radii from the config on every
        // pass with two or more pages.
        mNormalRadius = config.getNormalWidth() / 2;
        mSelectedRadius = config.getSelectedWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //初始化计算
        int count = config.getIndicatorSize();
        // there is nothing to do when less than 2 indicator
        if (count <= 1) {
            return;
        }

        mNormalRadius = config.getNormalWidth() / 2;
        mSelectedRadius = config.getSelectedWidth() / 2;
        maxRadius = Math.max(mSelectedRadius, mNormalRadius);

        // 拿到最大宽度
        int width = (config.getSelectedWidth() + config.getNormalWidth()*(count - 1))+(config.getIndicatorSpace()*(count -1));
        int height = Math.max(config.getNormalWidth(),config.getSelectedWidth());

        // Example: four pages, normal width 10, selected width 16 and spacing 6 give width 16 +
        // 10·3 + 6·3 = 64 and height 16.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //init
        int count = config.getIndicatorSize();
        // draw nothing when less than 2 indicator
        if (count <= 1) {
            return;
        }

        // Running left edge of the current slot, shared by the first two drawing loops.
        float tempOffsetX = 0f;

        //draw every indicator circle, the selected one with the selected color and radius.
        for (int i = 0; i < count; i++) {

            int paintColor = config.getNormalColor();
            mPaint.setColor(paintColor);

            if(config.getCurrentPosition()==i)
            {
                mPaint.setColor(config.getSelectedColor());
            }
            int indicatorWidth=config.getCurrentPosition()==i?config.getSelectedWidth():config.getNormalWidth();
            float radius=config.getCurrentPosition()==i?mSelectedRadius:mNormalRadius;

            // Each circle is centered one radius into its slot and at maxRadius vertically, so
            // smaller circles sit on the same center line as the larger one.
            canvas.drawCircle(radius + tempOffsetX, maxRadius, radius, mPaint);

            // The selected slot advances by the selected width and every other slot by the normal
            // width, matching the measured width.
            tempOffsetX += indicatorWidth + config.getIndicatorSpace();
        }

        mPaint.setColor(config.getNormalColor());

        int normalWidth=config.getNormalWidth();
        for (int i = 0; i < count; i++){
            // This pass starts where the first loop's offset ended and puts a normal-radius circle
            // maxRadius into each normal-width slot.
            canvas.drawCircle(maxRadius+tempOffsetX, maxRadius, mNormalRadius, mPaint);
            tempOffsetX +=normalWidth+ config.getIndicatorSpace();
        }

        mPaint.setColor(config.getSelectedColor());

        //draw select radius.
        int selectPosition = config.getCurrentPosition();
        // The x position assumes every slot before the selected one is normal width: position 2
        // with normal width 10, spacing 6 and maxRadius 8 centers at 8 + 16·2 = 40.
        canvas.drawCircle(maxRadius+(normalWidth + config.getIndicatorSpace()) * selectPosition, maxRadius, mSelectedRadius, mPaint);
    }
}
