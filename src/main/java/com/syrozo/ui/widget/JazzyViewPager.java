package com.syrozo.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ViewPager that transforms the two pages in view while the user scrolls between them. The adapter
 * registers each page object with setObjectForPosition; a Fragment stands for its view.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * Standard scrolls the pages unchanged. ZoomOut shrinks the page that leaves toward the one
     * that comes in, which grows back to full size.
     */
    public enum TransitionEffect {
        Standard,
        ZoomOut
    }

    /**
     * Scale of a page that is a whole page width away from the rest position.
     */
    private static final float ZOOM_MIN_SCALE = 0.5f;

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final Map<Integer, Object> mObjs = new HashMap<Integer, Object>();
    /**
     * Views that carry a transformation now, so they can be set back once out of the scroll.
     */
    private final Set<View> mTransformedViews = new HashSet<View>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect != null ? effect : TransitionEffect.Standard;
        resetTransformedViews(null, null);
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(Integer.valueOf(position), obj);
    }

    /**
     * The page view registered for position, or null while it has none.
     */
    public View findViewFromObject(int position) {
        Object o = mObjs.get(Integer.valueOf(position));
        if (o instanceof View) {
            return (View) o;
        }
        if (o instanceof Fragment) {
            return ((Fragment) o).getView();
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        resetTransformedViews(left, right);
        if (mEffect == TransitionEffect.ZoomOut && offset > 0f) {
            animateZoomOut(left, right, offset);
        } else {
            resetView(left);
            resetView(right);
        }
    }

    /**
     * The left page shrinks about its right edge and the right page grows about its left edge, so
     * the two stay side by side. For example, halfway through, both are drawn at 75 %.
     */
    private void animateZoomOut(View left, View right, float offset) {
        if (left != null) {
            float scale = 1f - (1f - ZOOM_MIN_SCALE) * offset;
            left.setPivotX(left.getWidth());
            left.setPivotY(left.getHeight() * 0.5f);
            left.setScaleX(scale);
            left.setScaleY(scale);
            mTransformedViews.add(left);
        }
        if (right != null) {
            float scale = ZOOM_MIN_SCALE + (1f - ZOOM_MIN_SCALE) * offset;
            right.setPivotX(0f);
            right.setPivotY(right.getHeight() * 0.5f);
            right.setScaleX(scale);
            right.setScaleY(scale);
            mTransformedViews.add(right);
        }
    }

    private void resetView(View v) {
        if (v != null && mTransformedViews.remove(v)) {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
    }

    /**
     * Sets back every transformed view except the two given ones, e.g. after a fast fling skipped
     * a page.
     */
    private void resetTransformedViews(View keep1, View keep2) {
        for (View v : new HashSet<View>(mTransformedViews)) {
            if (v != keep1 && v != keep2) {
                resetView(v);
            }
        }
    }
}
