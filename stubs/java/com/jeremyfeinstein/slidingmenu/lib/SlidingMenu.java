package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for jfeinstein10's SlidingMenu library, written for this app. It takes the
 * activity's content, and puts a menu beside it: opening the menu slides the content aside
 * (to the right for LEFT, to the left for RIGHT) until only the behind offset of it is left on
 * screen. The menu opens by code or by dragging from the screen edge margin; while it is open,
 * a tap or drag on the content still showing closes it. The open and closed listeners are told
 * whenever the state changes.
 */
public class SlidingMenu extends ViewGroup {

    /** The menu sits on the left of the content. */
    public static final int LEFT = 0;
    /** The menu sits on the right of the content. */
    public static final int RIGHT = 1;

    /** Only a drag that starts in the margin at the screen edge opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    /** attachToActivity style: only the content area (below the title) slides. */
    public static final int SLIDING_CONTENT = 1;

    private static final int MARGIN_DP = 32;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    private OnOpenedListener mOnOpenedListener;
    private OnClosedListener mOnClosedListener;

    private boolean mMenuShowing;
    /** How far the content is moved aside, 0 when closed, the menu width when open. */
    private int mOffset;

    private final int mTouchSlop;
    private final int mMarginWidth;
    private float mDownX;
    private float mLastX;
    private boolean mTracking;
    private boolean mDragging;

    public SlidingMenu(Activity activity) {
        this((Context) activity);
    }

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        addView(mBehind);
        addView(mAbove);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP,
                getResources().getDisplayMetrics());
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        mMode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    /**
     * Moves every view of the activity's content area into the sliding content, and puts this
     * menu in their place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            contentParent.removeViewAt(0);
            mAbove.addView(child, new FrameLayout.LayoutParams(
                    lp != null ? lp.width : LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        setMenuShowing(true);
    }

    public void showContent() {
        setMenuShowing(false);
    }

    private int getMenuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - mBehindOffset);
    }

    private void setMenuShowing(boolean showing) {
        boolean changed = showing != mMenuShowing;
        mMenuShowing = showing;
        setOffset(showing ? getMenuWidth() : 0);
        if (changed) {
            if (showing) {
                if (mOnOpenedListener != null) {
                    mOnOpenedListener.onOpened();
                }
            } else if (mOnClosedListener != null) {
                mOnClosedListener.onClosed();
            }
        }
    }

    private void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        mBehind.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = Math.max(0, width - mBehindOffset);
        mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menuWidth = Math.max(0, width - mBehindOffset);
        if (mMenuShowing && !mDragging) {
            mOffset = menuWidth;
        }
        if (mMode == RIGHT) {
            mBehind.layout(width - menuWidth, 0, width, height);
            mAbove.layout(-mOffset, 0, width - mOffset, height);
        } else {
            mBehind.layout(0, 0, menuWidth, height);
            mAbove.layout(mOffset, 0, width + mOffset, height);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        int menuWidth = getMenuWidth();
        if (child == mBehind && mOffset > 0 && mFadeDegree > 0 && menuWidth > 0) {
            // The menu is dimmed while only part of it shows.
            float hidden = 1f - (float) mOffset / menuWidth;
            int alpha = (int) (255 * mFadeDegree * hidden);
            if (alpha > 0) {
                canvas.save();
                canvas.clipRect(mBehind.getLeft(), mBehind.getTop(), mBehind.getRight(), mBehind.getBottom());
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
                canvas.restore();
            }
        } else if (child == mAbove && mOffset > 0 && mShadowDrawable != null && mShadowWidth > 0) {
            // The shadow lies on the menu along the content's edge.
            if (mMode == RIGHT) {
                mShadowDrawable.setBounds(mAbove.getRight(), 0, mAbove.getRight() + mShadowWidth, getHeight());
            } else {
                mShadowDrawable.setBounds(mAbove.getLeft() - mShadowWidth, 0, mAbove.getLeft(), getHeight());
            }
            mShadowDrawable.draw(canvas);
        }
        return result;
    }

    private boolean isOnVisibleContent(float x) {
        if (mMode == RIGHT) {
            return x <= mAbove.getRight();
        }
        return x >= mAbove.getLeft();
    }

    private boolean isInMargin(float x) {
        if (mMode == RIGHT) {
            return x >= getWidth() - mMarginWidth;
        }
        return x <= mMarginWidth;
    }

    /** Drag distance towards opening: rightwards for LEFT, leftwards for RIGHT. */
    private float openingDistance(float dx) {
        return mMode == RIGHT ? -dx : dx;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                if (mMenuShowing) {
                    // Touches on the content strip close the menu instead of reaching the content.
                    mTracking = isOnVisibleContent(mDownX);
                    return mTracking;
                }
                mTracking = mTouchModeAbove == TOUCHMODE_MARGIN && isInMargin(mDownX);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && openingDistance(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    return true;
                }
                return false;
            default:
                mTracking = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    setOffset(mOffset + (int) openingDistance(ev.getX() - mLastX));
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    setMenuShowing(mOffset > getMenuWidth() / 2);
                } else {
                    setMenuShowing(false);
                }
                mTracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mTracking = false;
                setMenuShowing(mMenuShowing);
                return true;
            default:
                return true;
        }
    }
}
