/*
 * Binds MessagesFragment's list and action bar fields to views found by id in a source and clears
 * them again. inject casts each required view to its field's type, and the quoted string names
 * that field in the error reported when the view is missing.
 */
package com.syrozo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class MessagesFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.MessagesFragment target, Object source) {
        View view;
		view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mRecordsListView'");
        target.mRecordsListView = (PullToRefreshListView) view;
        view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
        target.mActionBar = (TwoImageActionBar) view;
    }

	public static void reset(MessagesFragment target) {
	    target.mRecordsListView = null;
        target.mActionBar = null;
    }
}
