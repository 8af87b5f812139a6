/*
 * Binds MySpaceFansActivity's two view fields by resource id from a view source, casting each to
 * its field type, and clears them again; inject must run before either field is used, and reset
 * drops both references.
 */
package com.syrozo.ui.space;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class MySpaceFansActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MySpaceFansActivity target, Object source) {
    View view;
    // Each lookup is required, and the quoted field description identifies the field when the id
    // cannot be found in source.
    view = finder.findRequiredView(source, R.id.friend_listener_listview, "field 'listView'");
    target.listView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = (TwoImageActionBar) view;
  }

  public static void reset(MySpaceFansActivity target) {
    target.listView = null;
    target.actionBar = null;
  }
}
