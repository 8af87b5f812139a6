/*
 * Binds the activity's views by id: inject looks up the grid, action bar and exit text view in the
 * given source and stores them in the activity's fields, and reset nulls the same three fields.
 */
package com.syrozo.ui.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class GroupUserGridActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.topic.GroupUserGridActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description in its message when an id is
    // absent, so a layout missing any of these views stops the injection.
    view = finder.findRequiredView(source, R.id.pull_to_refresh_gridview, "field 'mPullToRefreshGridView'");
    target.mPullToRefreshGridView = (PullToRefreshGridView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.exit_chat, "field 'mExitChatButton'");
    target.mExitChatButton = (TextView) view;
  }

  public static void reset(com.syrozo.ui.topic.GroupUserGridActivity target) {
    target.mPullToRefreshGridView = null;
    target.mActionBar = null;
    target.mExitChatButton = null;
  }
}
