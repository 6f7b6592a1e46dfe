package com.gartevik.arecyclershadow;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartevik.ashadow.RoundShadow;

/**
 * Draws a shadow behind each child whose key is a RoundShadow.Key; a null key draws none.
 */
public abstract class ShadowItemDecoration extends RecyclerView.ItemDecoration {

    private final RoundShadow roundShadow = new RoundShadow();
    private final RectF bounds = new RectF();

    protected abstract Object getShadowKey(RecyclerView parent, View child);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Object key = getShadowKey(parent, child);
            if (!(key instanceof RoundShadow.Key)) {
                continue;
            }
            // Hardware canvases draw shadow layers on paths only from API 28 on.
            if (Build.VERSION.SDK_INT < 28 && parent.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                parent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            float dx = child.getTranslationX();
            float dy = child.getTranslationY();
            bounds.set(child.getLeft() + dx, child.getTop() + dy, child.getRight() + dx, child.getBottom() + dy);
            roundShadow.draw(c, bounds, (RoundShadow.Key) key);
        }
    }

    /**
     * Leaves the shadow radius free on every side of a child with a shadow.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Object key = getShadowKey(parent, view);
        if (key instanceof RoundShadow.Key) {
            int r = (int) Math.ceil(((RoundShadow.Key) key).shadowRadius);
            outRect.set(r, r, r, r);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
