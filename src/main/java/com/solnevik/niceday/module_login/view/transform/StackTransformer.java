/*
 * Pins pages on the positive side by cancelling their horizontal offset, while negative positions
 * move normally.
 */
package com.solnevik.niceday.module_login.view.transform;

import android.view.View;

public class StackTransformer extends BaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // A 1000px page at 0.3 gets translationX -300. Negative positions get 0.
        view.setTranslationX(position < 0F ? 0F : -view.getWidth() * position);
    }
}
