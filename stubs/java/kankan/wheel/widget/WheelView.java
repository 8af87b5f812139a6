/*
 * Always shows five rows and never wraps around, unlike android-wheel's WheelView, where
 * setVisibleItems sets the row count and setCyclic lets the wheel turn past its last item back to
 * the first.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Replacement for android-wheel's WheelView, written for this app: a vertical picker wheel.
 * The current item sits in the middle band with the neighbouring items above and below (five
 * rows show). Dragging or flinging turns the wheel; when it stops it settles on the nearest
 * item, which becomes the current item. Scrolling listeners hear when turning starts and when
 * the wheel has settled.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;
    private static final int[] SHADOW_COLORS = new int[] {0xEEFFFFFF, 0x66FFFFFF, 0x00FFFFFF};

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /** Pixels the items are moved down from their resting place, less than an item either way. */
    private int mScrollingOffset;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final LinearLayout mItemsLayout;
    private final List<View> mRecycledItems = new ArrayList<View>();
    private int mFirstItem;
    private int mItemHeight;

    private final Paint mLinePaint;
    private final GradientDrawable mTopShadow;
    private final GradientDrawable mBottomShadow;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private int mLastScrollerY;
    private boolean mDragging;
    private boolean mScrolling;
    private boolean mSettling;

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                doScroll(y - mLastScrollerY);
                mLastScrollerY = y;
                if (Math.abs(y - mScroller.getFinalY()) <= 1) {
                    mScroller.forceFinished(true);
                }
                postOnAnimation(this);
            } else if (!mSettling) {
                settle();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xFF999999);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        stopScrolling();
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollingOffset = 0;
        mItemsLayout.removeAllViews();
        mRecycledItems.clear();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // An index outside the items is clamped to the first or last item here, whereas
        // android-wheel's WheelView ignores such an index when the wheel is not cyclic.
        index = Math.max(0, Math.min(index, count - 1));
        stopScrolling();
        mCurrentItem = index;
        mScrollingOffset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter != null ? mAdapter.getItemsCount() : 0;
    }

    /** Refills the item column with the rows around the current item. */
    private void buildItems(int width) {
        int count = getItemsCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        int first = Math.max(0, mCurrentItem - half);
        int last = Math.min(count - 1, mCurrentItem + half);
        for (int i = mItemsLayout.getChildCount() - 1; i >= 0; i--) {
            mRecycledItems.add(mItemsLayout.getChildAt(i));
        }
        mItemsLayout.removeAllViews();
        for (int index = first; index <= last; index++) {
            View convertView = mRecycledItems.isEmpty() ? null : mRecycledItems.remove(mRecycledItems.size() - 1);
            View item = mAdapter.getItem(index, convertView, mItemsLayout);
            if (item != null) {
                mItemsLayout.addView(item);
            }
        }
        mFirstItem = first;
        mItemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
        if (mItemsLayout.getChildCount() > 0) {
            mItemHeight = mItemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    private int getItemHeight() {
        if (mItemHeight == 0 && getItemsCount() > 0) {
            buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            int contentWidth = 0;
            if (getItemsCount() > 0) {
                mItemsLayout.removeAllViews();
                buildItems(0);
                mItemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                contentWidth = mItemsLayout.getMeasuredWidth();
            }
            width = contentWidth + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        if (getItemsCount() > 0) {
            buildItems(width - getPaddingLeft() - getPaddingRight());
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (getItemsCount() > 0) {
            buildItems(width);
            int currentTop = (mCurrentItem - mFirstItem) * mItemHeight;
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), centerY - mItemHeight / 2 - currentTop + mScrollingOffset);
            mItemsLayout.draw(canvas);
            canvas.restore();
        }
        // The middle band, with the rows above and below fading out.
        int half = mItemHeight / 2;
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, mLinePaint);
        int shadowHeight = Math.max(0, centerY - half - getPaddingTop());
        mTopShadow.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getPaddingTop() + shadowHeight);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(getPaddingLeft(), getHeight() - getPaddingBottom() - shadowHeight,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mBottomShadow.draw(canvas);
    }

    /**
     * Moves the items by delta pixels (down when positive). Whole items passed change the
     * current item; the wheel does not turn past its first or last item by more than half a row.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        mScrollingOffset += delta;
        while (mScrollingOffset > itemHeight / 2 && mCurrentItem > 0) {
            mCurrentItem--;
            mScrollingOffset -= itemHeight;
        }
        while (mScrollingOffset < -itemHeight / 2 && mCurrentItem < count - 1) {
            mCurrentItem++;
            mScrollingOffset += itemHeight;
        }
        int limit = itemHeight / 2;
        if (mCurrentItem == 0 && mScrollingOffset > limit) {
            mScrollingOffset = limit;
            mScroller.forceFinished(true);
        }
        if (mCurrentItem == count - 1 && mScrollingOffset < -limit) {
            mScrollingOffset = -limit;
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Turns the wheel the rest of the way onto the nearest item. */
    private void settle() {
        mSettling = true;
        mLastScrollerY = 0;
        if (mScrollingOffset != 0) {
            mScroller.startScroll(0, 0, 0, -mScrollingOffset, SETTLE_DURATION);
        }
        postOnAnimation(mAnimation);
    }

    private void finishScrolling() {
        mSettling = false;
        mScrollingOffset = 0;
        invalidate();
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void stopScrolling() {
        removeCallbacks(mAnimation);
        mScroller.forceFinished(true);
        mSettling = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                mDownY = event.getY();
                mLastY = mDownY;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    startScrolling();
                }
                if (mDragging) {
                    doScroll((int) (event.getY() - mLastY));
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    mSettling = false;
                    mLastScrollerY = 0;
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    }
                    postOnAnimation(mAnimation);
                }
                mDragging = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }
}
