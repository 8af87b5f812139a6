/*
 * Binds the view with the pull-to-refresh indexable list id from the inflated layout into the
 * fragment's mFriendsIndexableListView field, and nulls that field again in reset. The inject call
 * must run before the fragment reads the field, and the quoted field text names it in the error
 * raised when the view is missing.
 */
package com.syrozo.ui.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshIndexableListView;
import com.tianyue.R;

public class MyFriendListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyFriendListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_indexablelistview, "field 'mFriendsIndexableListView'");
    target.mFriendsIndexableListView = (PullToRefreshIndexableListView) view;
  }

  public static void reset(MyFriendListFragment target) {
    target.mFriendsIndexableListView = null;
  }
}
