package com.syrozo.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery drawn as a cover flow. Each child is turned about its vertical axis, scaled down, faded
 * and desaturated by how far its centre lies from the centre of the flow: the child in the middle
 * is drawn as it is, and one actionDistance or more away gets the full unselected values.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * Action distance that stands for "the child's own width".
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float mUnselectedAlpha = 1.0f;
    private float mUnselectedSaturation = 1.0f;
    private float mUnselectedScale = 1.0f;
    private int mMaxRotation = 0;
    /**
     * Vertical pivot of the scaling as a fraction of the child's height: 0 keeps the top edge in
     * place, 1 the bottom edge.
     */
    private float mScaleDownGravity = 0.5f;
    private int mActionDistance = ACTION_DISTANCE_AUTO;

    private final Camera mCamera = new Camera();
    private final Matrix mRotationMatrix = new Matrix();
    private final ColorMatrix mColorMatrix = new ColorMatrix();
    private final Paint mSaturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);
    }

    /**
     * Layout params for the items of a FancyCoverFlow.
     */
    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }

    /**
     * Alpha, 0..1, of a child one action distance or more from the centre.
     */
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
        invalidate();
    }

    /**
     * Colour saturation, 0 (grey) .. 1 (unchanged), of a child one action distance or more from the
     * centre.
     */
    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
        invalidate();
    }

    /**
     * Scale of a child one action distance or more from the centre.
     */
    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
        invalidate();
    }

    /**
     * Rotation in degrees about the vertical axis of a child one action distance or more from the
     * centre.
     */
    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
        invalidate();
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
        invalidate();
    }

    /**
     * Distance in pixels from the centre over which the effects grow to their full value;
     * ACTION_DISTANCE_AUTO (Integer.MAX_VALUE) uses each child's width.
     */
    public void setActionDistance(int actionDistance) {
        mActionDistance = actionDistance;
        invalidate();
    }

    /**
     * -1 .. 1: the child's signed distance from the centre of the flow, in action distances.
     */
    private float getEffectFactor(View child) {
        int distance = mActionDistance == ACTION_DISTANCE_AUTO ? child.getWidth() : mActionDistance;
        if (distance <= 0) {
            return 0f;
        }
        float flowCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
        float childCenter = child.getLeft() + child.getWidth() / 2.0f;
        float factor = (childCenter - flowCenter) / distance;
        return Math.max(-1f, Math.min(1f, factor));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = getEffectFactor(child);
        float amount = Math.abs(effect);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        t.setAlpha(1f - (1f - mUnselectedAlpha) * amount);

        Matrix matrix = t.getMatrix();
        float width = child.getWidth();
        float height = child.getHeight();
        if (mMaxRotation != 0) {
            // Children right of the centre turn their face to the left and vice versa.
            mCamera.save();
            mCamera.rotateY(-effect * mMaxRotation);
            mCamera.getMatrix(mRotationMatrix);
            mCamera.restore();
            mRotationMatrix.preTranslate(-width / 2f, -height / 2f);
            mRotationMatrix.postTranslate(width / 2f, height / 2f);
            matrix.postConcat(mRotationMatrix);
        }
        if (mUnselectedScale != 1f) {
            float scale = 1f - (1f - mUnselectedScale) * amount;
            matrix.postScale(scale, scale, width / 2f, height * mScaleDownGravity);
        }
        return true;
    }

    /**
     * Saturation can't be part of a Transformation, so the child is drawn through a layer whose
     * paint carries the colour matrix.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - mUnselectedSaturation) * Math.abs(getEffectFactor(child));
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        mColorMatrix.setSaturation(saturation);
        mSaturationPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), mSaturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        return result;
    }
}
