package com.solnevik.niceday.module_login.view.transform;

import android.view.View;

/**
 * Rotate the page up or down.
 * The page's position defines the amount of rotation.
 */

public class RotateUpTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        // That is -15 degrees per page, so position 1 gives -15, swung about the top centre.
        final float rotation = ROT_MOD * position;
        view.setPivotX(width * 0.5f);
        view.setPivotY(0F);
        view.setTranslationX(0F);
        view.setRotation(rotation);
    }
}
