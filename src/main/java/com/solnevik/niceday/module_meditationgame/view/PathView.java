/*
 * Draws one fixed red, 3 px, anti-aliased outline made of a line, a quadratic curve and a cubic
 * curve. Each coordinate is the matching point of HandGameActivity's path plus 60 on both axes, so
 * 400,400 becomes 460,460.
 */
package com.solnevik.niceday.module_meditationgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PathView extends View {
    private Paint paint;

    public PathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is rebuilt on every draw, so no path state carries over between frames.
        Path path = new Path();
        path.moveTo(60, 60);

        path.lineTo(460, 460);

        path.quadTo(660, 260, 860, 460);

        path.cubicTo(160, 660, 960, 1060, 260, 1260);

        canvas.drawPath(path, paint);
    }
}
