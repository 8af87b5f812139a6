/*
 * Binds the view with the group pull-to-refresh list id from the inflated layout into the
 * fragment's mGroupsListView field, and nulls that field again in reset. The inject call must run
 * before the fragment reads the field.
 */
package com.syrozo.ui.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tianyue.R;

public class MyGroupListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyGroupListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview_mygroup, "field 'mGroupsListView'");
    target.mGroupsListView = (PullToRefreshListView) view;
  }

  public static void reset(MyGroupListFragment target) {
    target.mGroupsListView = null;
  }
}
