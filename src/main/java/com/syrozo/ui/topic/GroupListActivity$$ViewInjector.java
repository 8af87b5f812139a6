/*
 * Binds the three injected views of GroupListActivity to their fields by resource id. inject looks
 * each view up in source through the finder and casts it to the field's type. The string passed
 * with each lookup names the field.
 */
package com.syrozo.ui.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class GroupListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fast_add, "field 'mFastAdd'");
    target.mFastAdd = (TextView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mTopicsListView'");
    target.mTopicsListView = (PullToRefreshListView) view;
  }

  /**
   * Sets the same three fields back to null, undoing inject.
   */
  public static void reset(GroupListActivity target) {
    target.mFastAdd = null;
    target.mActionBar = null;
    target.mTopicsListView = null;
  }
}
