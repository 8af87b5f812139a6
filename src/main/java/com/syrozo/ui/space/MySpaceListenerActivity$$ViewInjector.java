/*
 * Binds the two views that MySpaceListenerActivity marks with @InjectView, looking each up by id
 * in the given source and casting it to its field type; reset sets both fields back to null.
 */
package com.syrozo.ui.space;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class MySpaceListenerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.space.MySpaceListenerActivity target, Object source) {
    View view;
    // findRequiredView takes a field description that it uses in its error when the id is not
    // found.
    view = finder.findRequiredView(source, R.id.friend_listener_listview, "field 'listView'");
    target.listView = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = (com.syrozo.ui.widget.actionbar.TwoImageActionBar) view;
  }

  public static void reset(com.syrozo.ui.space.MySpaceListenerActivity target) {
    target.listView = null;
    target.actionBar = null;
  }
}
