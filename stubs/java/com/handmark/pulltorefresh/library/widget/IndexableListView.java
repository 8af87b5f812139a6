/*
 * Builds the index column from the adapter's SectionIndexer, unwrapping a HeaderViewListAdapter
 * first, and turns touches on the column into list jumps. A down press on the column is taken
 * before any row sees it. The finger's y is mapped linearly over the padded height to a section
 * and clamped to range; setSelection then adds the header row count to the indexer's position.
 */
package com.handmark.pulltorefresh.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Section index list written for this app (the refreshable view of
 * PullToRefreshIndexableListView; the published Android-PullToRefresh has none). A ListView
 * that, once setFastScrollEnabled(true) is called, draws the sections of its adapter's
 * SectionIndexer as a column of labels down its right edge. Touching or dragging along the
 * column jumps the list to the first row of the section under the finger, and shows that
 * section's label large in the middle of the list while the finger is down.
 */
public class IndexableListView extends ListView {

    private static final float BAR_WIDTH_DP = 24;
    private static final float BAR_TEXT_SP = 11;
    private static final float PREVIEW_SIZE_DP = 72;
    private static final float PREVIEW_TEXT_SP = 40;

    private boolean mIndexBarEnabled;
    private boolean mTouchingBar;
    private int mCurrentSection = -1;
    private Paint mTextPaint;
    private Paint mBackgroundPaint;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows (or hides) the section index column instead of the platform's fast scroll thumb.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // Unlike ListView, super is never called here, so the platform's fast scroll thumb is
        // never turned on; true only turns on the index column drawn in draw().
        mIndexBarEnabled = enabled;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private SectionIndexer getSectionIndexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getSectionIndexer();
        Object[] sections = indexer != null ? indexer.getSections() : null;
        return sections != null ? sections : new Object[0];
    }

    private float getBarLeft() {
        return getWidth() - getPaddingRight() - dp(BAR_WIDTH_DP);
    }

    private boolean isOnBar(float x) {
        return mIndexBarEnabled && getSections().length > 0 && x >= getBarLeft();
    }

    private void ensurePaints() {
        if (mTextPaint == null) {
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!mIndexBarEnabled) {
            return;
        }
        Object[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        ensurePaints();
        float left = getBarLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (mTouchingBar) {
            mBackgroundPaint.setColor(0x33000000);
            canvas.drawRect(left, top, getWidth() - getPaddingRight(), bottom, mBackgroundPaint);
        }
        float rowHeight = (bottom - top) / sections.length;
        mTextPaint.setColor(0xFF666666);
        mTextPaint.setTextSize(Math.min(sp(BAR_TEXT_SP), rowHeight));
        float centerX = left + dp(BAR_WIDTH_DP) / 2;
        for (int i = 0; i < sections.length; i++) {
            float baseline = top + rowHeight * i + (rowHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), centerX, baseline, mTextPaint);
        }
        if (mTouchingBar && mCurrentSection >= 0 && mCurrentSection < sections.length) {
            float size = dp(PREVIEW_SIZE_DP);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mBackgroundPaint.setColor(0x99000000);
            canvas.drawRoundRect(new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2),
                    dp(8), dp(8), mBackgroundPaint);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(sp(PREVIEW_TEXT_SP));
            canvas.drawText(String.valueOf(sections[mCurrentSection]), cx,
                    cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    /** Jumps to the section under y on the index column. */
    private void selectSectionAt(float y) {
        Object[] sections = getSections();
        SectionIndexer indexer = getSectionIndexer();
        if (sections.length == 0 || indexer == null) {
            return;
        }
        float top = getPaddingTop();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int section = (int) ((y - top) / height * sections.length);
        section = Math.max(0, Math.min(section, sections.length - 1));
        if (section != mCurrentSection) {
            mCurrentSection = section;
            setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnBar(ev.getX())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnBar(ev.getX())) {
                    mTouchingBar = true;
                    mCurrentSection = -1;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    selectSectionAt(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchingBar) {
                    selectSectionAt(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchingBar) {
                    mTouchingBar = false;
                    mCurrentSection = -1;
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
