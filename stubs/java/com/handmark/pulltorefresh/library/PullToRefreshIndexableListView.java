package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.widget.IndexableListView;

/**
 * Pull-to-refresh wrapper around IndexableListView, written for this app on top of the
 * Android-PullToRefresh library (which has no such class). It refreshes from the top like
 * PullToRefreshListView and, like that class, puts one empty header row at the top of the
 * list, so item click positions are one more than the adapter positions.
 */
public class PullToRefreshIndexableListView extends PullToRefreshAdapterViewBase<IndexableListView> {

    public PullToRefreshIndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected IndexableListView createRefreshableView(Context context, AttributeSet attrs) {
        IndexableListView lv = new IndexableListView(context, attrs);
        lv.setId(android.R.id.list);
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }
}
