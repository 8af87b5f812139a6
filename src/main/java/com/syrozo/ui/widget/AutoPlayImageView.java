/*
 * Toggles a looping level animation on an ImageView whose drawable is a LevelListDrawable each
 * time the view is tapped, then passes the tap on to the caller's listener. init puts its own
 * listener into the view's real click slot, so the overridden setOnClickListener only stores the
 * caller's listener. The running animator is kept in mAnimator, cancelled on detach and started
 * again on reattach.
 */
package com.syrozo.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

public class AutoPlayImageView extends ImageView {

    /**
     * Caller's listener, run after the animation has been toggled; null means the tap is not
     * passed on.
     */
    private OnClickListener mOnClickListener;

    /**
     * Non-null only between startLevelAnim and stopLevelAnim; detaching cancels it but keeps the
     * reference so that reattaching can restart it.
     */
    private ValueAnimator mAnimator;

    public AutoPlayImageView(Context context) {
        super(context);

        init();
    }

    public AutoPlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AutoPlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap while the animator runs stops it; otherwise it starts one.
                if(mAnimator != null && mAnimator.isRunning())
                    stopLevelAnim();
                else
                    startLevelAnim();

                if(mOnClickListener != null) mOnClickListener.onClick(v);
            }
        });
    }

    public void startLevelAnim() {
        // Clears any earlier animator first, so that two animators never drive the level at the
        // same time.
        stopLevelAnim();

        Drawable drawable = getDrawable();
        if(drawable != null && drawable instanceof LevelListDrawable) {
            // Steps the level 3, 2, 1 over each 1000 ms cycle, and the repeat count of -1 loops it
            // until it is stopped; any other drawable type gets no animator at all.
            mAnimator = ValueAnimator.ofInt(3, 1);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(-1);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setImageLevel((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }
    }

    public void stopLevelAnim() {
        if(mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }

        Drawable drawable = getDrawable();
        // Puts the drawable back at level 1 even when no animator was running.
        if(drawable != null && drawable instanceof LevelListDrawable) setImageLevel(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mAnimator != null && !mAnimator.isRunning()) mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }
}
