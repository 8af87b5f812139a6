/*
 * Builds a child for every adapter item at once and rebuilds them all on each data change, unlike
 * the library's HListView, which, like ListView, creates views only for the items in sight and
 * recycles them as they scroll out.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Replacement for the HListView library's HListView, written for this app: a horizontal list.
 * It shows one child per adapter item, left to right with the divider between them, scrolls
 * sideways and reports item clicks. The children are rebuilt when the adapter's data change,
 * handing the old view at the same position back to getView when its view type still fits.
 */
public class HListView extends AbsHListView {

    private ListAdapter mAdapter;
    private Drawable mDivider;
    private int mDividerWidth;
    /** View type of each child, by position, so a changed type gets a fresh view. */
    private int[] mChildTypes = new int[0];

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        removeAllViewsInLayout();
        scrollTo(0, 0);
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillFromAdapter();
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        requestLayout();
        invalidate();
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
        invalidate();
    }

    private void fillFromAdapter() {
        SparseArray<View> old = new SparseArray<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.put(i, getChildAt(i));
        }
        int[] oldTypes = mChildTypes;
        removeAllViewsInLayout();
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        mChildTypes = new int[count];
        for (int position = 0; position < count; position++) {
            int type = mAdapter.getItemViewType(position);
            View convertView = old.get(position);
            if (convertView != null && oldTypes[position] != type) {
                convertView = null;
            }
            View child = mAdapter.getView(position, convertView, this);
            mChildTypes[position] = type;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, position, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private int childWidthSpec(ViewGroup.LayoutParams lp, int availableWidth) {
        if (lp.width >= 0) {
            return MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT && availableWidth > 0) {
            return MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private int childHeightSpec(ViewGroup.LayoutParams lp, int availableHeight, boolean heightKnown) {
        if (lp.height >= 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        if (!heightKnown) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int availableWidth = widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize - paddingH;

        boolean heightKnown = heightMode != MeasureSpec.UNSPECIFIED;
        int availableHeight = heightSize - paddingV;
        int maxChildHeight = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(childWidthSpec(lp, availableWidth), childHeightSpec(lp, availableHeight, heightKnown));
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = maxChildHeight + paddingV;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
            // Children that fill the height are measured again now the height is known.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    child.measure(childWidthSpec(lp, availableWidth),
                            MeasureSpec.makeMeasureSpec(height - paddingV, MeasureSpec.EXACTLY));
                }
            }
        }
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = contentWidth + paddingH;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i > 0) {
                x += mDividerWidth;
            }
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        clampScroll();
        invokeOnItemScrollListener();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider != null && mDividerWidth > 0) {
            int top = getPaddingTop();
            int bottom = getHeight() - getPaddingBottom();
            for (int i = 0; i < getChildCount() - 1; i++) {
                int left = getChildAt(i).getRight();
                mDivider.setBounds(left, top, left + mDividerWidth, bottom);
                mDivider.draw(canvas);
            }
        }
    }
}
