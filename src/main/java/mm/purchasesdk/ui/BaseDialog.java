package mm.purchasesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Base of the SDK's full-screen dialogs: it provides the title bar background and the images of
 * the title bar's back and refresh buttons, drawn in code.
 */
public class BaseDialog extends Dialog {

    /** Background of the title bar. */
    protected Drawable titleBarBackground;

    /** Image of the title bar's left (back) button. */
    protected Bitmap backBitmap;

    /** Image of the title bar's right (refresh) button. */
    protected Bitmap refreshBitmap;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        titleBarBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.parseColor("#3a8fd9"), Color.parseColor("#1f6fb8")});
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        backBitmap = drawBack(size);
        refreshBitmap = drawRefresh(size);
    }

    private static Paint strokePaint(int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, size / 10));
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /** A left-pointing chevron. */
    private static Bitmap drawBack(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = strokePaint(size);
        canvas.drawLine(size * 0.65f, size * 0.2f, size * 0.35f, size * 0.5f, paint);
        canvas.drawLine(size * 0.35f, size * 0.5f, size * 0.65f, size * 0.8f, paint);
        return bitmap;
    }

    /** An open circle with an arrow head at its end. */
    private static Bitmap drawRefresh(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = strokePaint(size);
        RectF oval = new RectF(size * 0.2f, size * 0.2f, size * 0.8f, size * 0.8f);
        canvas.drawArc(oval, -60, 300, false, paint);
        canvas.drawLine(size * 0.65f, size * 0.24f, size * 0.8f, size * 0.16f, paint);
        canvas.drawLine(size * 0.65f, size * 0.24f, size * 0.74f, size * 0.38f, paint);
        return bitmap;
    }
}
