/*
 * Squeezes pages horizontally as they move away from the centre, like an accordion folding.
 */
package com.solnevik.niceday.module_login.view.transform;

import android.view.View;

public class AccordionTransformer extends BaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // Negative positions pivot on the left edge and all others on the right, and scaleX is 1
        // minus the distance from centre. At -0.25 the page is 75% wide, anchored left. At 0.5 it
        // is half width, anchored right.
        view.setPivotX(position < 0F
                ? 0F : view.getWidth());
        view.setScaleX(position < 0F
                ? 1F + position : 1F - position);
    }
}
