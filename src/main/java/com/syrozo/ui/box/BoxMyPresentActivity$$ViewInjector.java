/*
 * Binds BoxMyPresentActivity's action bar and pull-to-refresh list fields to the views with
 * matching ids in source, and reset sets both fields back to null.
 */
package com.syrozo.ui.box;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BoxMyPresentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BoxMyPresentActivity target, Object source) {
    View view;
    // Each lookup fails if its id is missing, and the quoted string names the field in that error.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mMyPresentListView'");
    target.mMyPresentListView = (PullToRefreshListView) view;
  }

  public static void reset(BoxMyPresentActivity target) {
    target.mActionBar = null;
    target.mMyPresentListView = null;
  }
}
