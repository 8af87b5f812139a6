/*
 * Draws one horizontal dashed line in a fixed colour, from x 0 to x 480 at y 10, whatever the
 * view's measured size is.
 */
package com.syrozo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class AutoPointTextView extends View {

    public AutoPointTextView(Context context) {
        super(context);
    }

    public AutoPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new stroke Paint and Path are built on every draw.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#99a5b2"));
        Path path = new Path();
        path.moveTo(0, 10);
        path.lineTo(480, 10);

        // The dash is 2 px on and 5 px off, repeated, and the pattern is shifted 1 px at the start
        // of the line.
        PathEffect effect = new DashPathEffect(new float[] { 2, 5, 2, 5 }, 1);
        paint.setPathEffect(effect);

        canvas.drawPath(path, paint);

    }

}
