/*
 * Leaves pages at or before the centre at full size, and shrinks, fades and pins pages on the
 * positive side to give a depth effect.
 */
package com.solnevik.niceday.module_login.view.transform;

import android.view.View;

public class DepthPageTransformer extends BaseTransformer {
    private static final float MIN_SCALE = 0.75f;
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
    @Override
    protected void onTransform(View view, float position) {
        // Pages at or left of the centre are shown unshifted at full scale.
        if (position <= 0F) {
            view.setTranslationX(0F);
            view.setScaleX(1F);
            view.setScaleY(1F);
        } else if (position <= 1F) {
            // Scale runs from 1 at position 0 down to MIN_SCALE at 1. At 0.5 it is 0.75 + 0.25 ×
            // 0.5 = 0.875, with alpha 0.5.
            final float scaleFactor = MIN_SCALE + (1F - MIN_SCALE) * (1F - Math.abs(position));
            view.setAlpha(1F - position);
            view.setPivotY(view.getHeight() * 0.5F);
            // Shifts the page back by position times its width, so it shrinks in place instead of
            // sliding. For example, a 1080px page at 0.5 moves back 540px. Positions above 1 are
            // left untouched.
            view.setTranslationX(view.getWidth() * -position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
