/*
 * Copies the action bar and the pull-to-refresh list view out of the inflated layout into the
 * activity's fields by id, and reset clears both references.
 */
package com.syrozo.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class GameCenterActivity$$ViewInjector {
	 public static void inject(ButterKnife.Finder finder, GameCenterActivity target, Object source) {
			View view;
			// findRequiredView throws, naming the field, when the layout lacks this id.
			view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
			target.mActionBar = (TwoImageActionBar) view;
			view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'pullListView'");
			target.pullListView = (PullToRefreshListView) view;
		}

	 public static void reset(GameCenterActivity target) {
		 target.mActionBar = null;
		 target.pullListView = null;
	 }
	 
}
