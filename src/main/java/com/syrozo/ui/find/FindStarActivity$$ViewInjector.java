/*
 * Fills FindStarActivity's list and action bar fields from views found by id in the given source,
 * and reset nulls both fields so the activity no longer holds those views.
 */
package com.syrozo.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class FindStarActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.find.FindStarActivity target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking either id stops injection at that point with an
    // error naming the field.
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mFindStarListView'");
    target.mFindStarListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
  }

  public static void reset(com.syrozo.ui.find.FindStarActivity target) {
    target.mFindStarListView = null;
    target.mActionBar = null;
  }

}
