package com.solnevik.niceday.module_login.view.transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Resets each page before the subclass transforms it. Unless paging is enabled, the paging offset
 * is cancelled so pages stay in place and the subclass moves them itself.
 */
public abstract class BaseTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        onPreTransform(view, position);
        onTransform(view, position);
    }

    protected abstract void onTransform(View view, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View view, float position) {
        view.setAlpha(1F);
        view.setRotation(0F);
        view.setRotationX(0F);
        view.setRotationY(0F);
        view.setScaleX(1F);
        view.setScaleY(1F);
        view.setPivotX(view.getWidth() * 0.5F);
        view.setPivotY(view.getHeight() * 0.5F);
        view.setTranslationY(0F);
        view.setTranslationX(isPagingEnabled() ? 0F : -view.getWidth() * position);
    }
}
