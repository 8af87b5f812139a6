package com.meg7.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * RoundRectangleImageView written for this app on top of the served customshapeimageview
 * library (whose 1.0.1 release has CircleImageView but not this class): an image view whose
 * picture is cut to a rectangle with rounded corners, 8dp in radius.
 */
public class RoundRectangleImageView extends BaseImageView {

    private static final float CORNER_RADIUS_DP = 8;

    public RoundRectangleImageView(Context context) {
        super(context);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The mask: opaque inside the rounded rectangle that fills the view, clear outside it.
     */
    @Override
    public Bitmap getBitmap() {
        int width = getWidth();
        int height = getHeight();
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                getResources().getDisplayMetrics());
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return mask;
    }
}
