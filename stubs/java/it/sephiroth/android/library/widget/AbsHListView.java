/*
 * Unlike HListView, this class draws no edge glow and detects no long press. A drag or fling stops
 * at either end because the scroll is clamped between 0 and getMaxScrollX(), and a held finger
 * ends in a click or nothing.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Replacement for the HListView library's AbsHListView, written for this app: the horizontal
 * scrolling, touch, selector and scroll-listener part of HListView. A drag scrolls the strip,
 * a quick release flings it, and a tap that did not scroll clicks the item under the finger.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private Drawable mSelector;
    private int mCacheColorHint;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    private boolean mBeingDragged;
    private View mPressedChild;

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(true);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnItemScrollListener();
    }

    /**
     * Until this is called no highlight is drawn, whereas HListView, like ListView, starts with
     * the theme's list selector. Here the selector is drawn only behind a pressed child, never for
     * a focused or selected one.
     */
    public void setSelector(int resId) {
        mSelector = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * The hint is only stored and never used for drawing here, while HListView, like ListView,
     * uses it when drawing the list over a solid background.
     */
    public void setCacheColorHint(int color) {
        mCacheColorHint = color;
    }

    /** How far the content can scroll: its full width less the visible width. */
    protected int getMaxScrollX() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int contentRight = getChildAt(count - 1).getRight() + getPaddingRight();
        return Math.max(0, contentRight - getWidth());
    }

    /** Position of the first child; the children hold every item, in adapter order. */
    protected int getFirstVisiblePosition() {
        int left = getScrollX() + getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > left) {
                return i;
            }
        }
        return 0;
    }

    private int getVisibleCount() {
        int left = getScrollX();
        int right = left + getWidth();
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getRight() > left && child.getLeft() < right) {
                visible++;
            }
        }
        return visible;
    }

    protected void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            ListAdapter adapter = getAdapter();
            mOnScrollListener.onScroll(this, getFirstVisiblePosition(), getVisibleCount(),
                    adapter != null ? adapter.getCount() : 0);
        }
    }

    private void reportScrollStateChange(int newState) {
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    /** Keeps the scroll inside the content, e.g. after the items changed. */
    protected void clampScroll() {
        int max = getMaxScrollX();
        if (getScrollX() > max) {
            scrollTo(max, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invokeOnItemScrollListener();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        int count = getChildCount();
        return count == 0 ? getWidth() : getChildAt(count - 1).getRight() + getPaddingRight();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(Math.max(0, Math.min(mScroller.getCurrX(), getMaxScrollX())), 0);
            postInvalidateOnAnimation();
        } else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSelector != null && mPressedChild != null && mPressedChild.getParent() == this) {
            mSelector.setBounds(mPressedChild.getLeft(), mPressedChild.getTop(), mPressedChild.getRight(),
                    mPressedChild.getBottom());
            mSelector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private View findChildAt(float x, float y) {
        int contentX = (int) x + getScrollX();
        int contentY = (int) y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight() && contentY >= child.getTop()
                    && contentY < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void startDrag() {
        mBeingDragged = true;
        setPressedChild(null);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    private void setPressedChild(View child) {
        if (mPressedChild != null) {
            mPressedChild.setPressed(false);
        }
        mPressedChild = child;
        if (child != null) {
            child.setPressed(true);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mBeingDragged = false;
                if (!mScroller.isFinished()) {
                    // A touch stops a fling and starts a drag at once.
                    mScroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mLastX = ev.getX();
                    startDrag();
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                if (!mBeingDragged) {
                    setPressedChild(findChildAt(ev.getX(), ev.getY()));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag();
                }
                if (mBeingDragged) {
                    int target = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(target, getMaxScrollX())), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinimumVelocity && getMaxScrollX() > 0) {
                        mScroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                        postInvalidateOnAnimation();
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    View child = findChildAt(ev.getX(), ev.getY());
                    if (child != null) {
                        int position = indexOfChild(child);
                        ListAdapter adapter = getAdapter();
                        long id = adapter != null ? adapter.getItemId(position) : position;
                        performItemClick(child, position, id);
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void endTouch() {
        mBeingDragged = false;
        setPressedChild(null);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
