package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Replacement for android-gif-drawable's GifDrawable, written for this app in plain Java (the
 * published one needs a native library). It decodes GIF data with Android's own decoders:
 * android.graphics.Movie plays all frames, looping, when the platform can decode it; otherwise
 * the first frame is decoded with BitmapFactory and shown still. Data neither can decode is
 * refused with an IOException.
 */
public class GifDrawable extends android.graphics.drawable.Drawable {

    private static final int DEFAULT_FRAME_DELAY = 100;

    private Movie mMovie;
    private Bitmap mFirstFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final int mWidth;
    private final int mHeight;
    private long mStartTime = -1;
    private boolean mRecycled;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(byte[] bytes) throws IOException {
        Movie movie = null;
        try {
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            movie = null;
        } catch (LinkageError e) {
            // Platforms without a native Movie decoder fall back to the first frame below.
            movie = null;
        }
        if (movie != null && movie.width() > 0 && movie.height() > 0 && movie.duration() > 0) {
            mMovie = movie;
            mWidth = movie.width();
            mHeight = movie.height();
        } else {
            mFirstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (mFirstFrame == null) {
                throw new IOException("GIF data could not be decoded");
            }
            mWidth = mFirstFrame.getWidth();
            mHeight = mFirstFrame.getHeight();
        }
    }

    /**
     * Frees the decoded frames. The drawable draws nothing afterwards.
     */
    public void recycle() {
        mRecycled = true;
        unscheduleSelf(mNextFrame);
        mMovie = null;
        if (mFirstFrame != null) {
            mFirstFrame.recycle();
            mFirstFrame = null;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRecycled) {
            return;
        }
        Rect bounds = getBounds();
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            if (mStartTime < 0) {
                mStartTime = now;
            }
            mMovie.setTime((int) ((now - mStartTime) % mMovie.duration()));
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale((float) bounds.width() / mWidth, (float) bounds.height() / mHeight);
            mMovie.draw(canvas, 0, 0, mPaint);
            canvas.restoreToCount(save);
            scheduleSelf(mNextFrame, now + DEFAULT_FRAME_DELAY);
        } else if (mFirstFrame != null) {
            canvas.drawBitmap(mFirstFrame, null, bounds, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
