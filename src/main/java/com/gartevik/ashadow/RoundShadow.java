package com.gartevik.ashadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Arrays;

/**
 * Draws a rounded rectangle filled with a solid colour and ringed by a blurred shadow.
 */
public class RoundShadow {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * Paints the shape of key on bounds. A shadow layer on a path needs a software layer below
     * API 28; the caller sets it.
     */
    public void draw(Canvas canvas, RectF bounds, Key key) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(key.solidColor);
        paint.setShadowLayer(key.shadowRadius, 0F, 0F, key.shadowColor);
        path.reset();
        path.addRoundRect(bounds, key.radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * What a shadow looks like. radii holds the 8 corner radii in Path.addRoundRect order.
     */
    public static class Key {
        public int solidColor;
        public int shadowColor;
        public float shadowRadius;
        public float[] radii = new float[8];

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Key)) {
                return false;
            }
            Key key = (Key) o;
            return solidColor == key.solidColor
                    && shadowColor == key.shadowColor
                    && Float.compare(shadowRadius, key.shadowRadius) == 0
                    && Arrays.equals(radii, key.radii);
        }

        @Override
        public int hashCode() {
            int result = solidColor;
            result = 31 * result + shadowColor;
            result = 31 * result + Float.floatToIntBits(shadowRadius);
            result = 31 * result + Arrays.hashCode(radii);
            return result;
        }
    }
}
