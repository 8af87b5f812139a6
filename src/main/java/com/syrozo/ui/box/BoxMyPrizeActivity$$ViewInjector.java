/*
 * Binds the prize screen's action bar and pull-to-refresh list from source into the activity's
 * fields, failing if either id is missing.
 */
package com.syrozo.ui.box;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BoxMyPrizeActivity$$ViewInjector {
  
  public static void inject(ButterKnife.Finder finder, final BoxMyPrizeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mMyPrezeListView'");
    target.mMyPrezeListView = (PullToRefreshListView) view;
  }

  /**
   * Clears both view references so the activity no longer holds the views.
   */
  public static void reset(BoxMyPrizeActivity target) {
    target.mActionBar = null;
    target.mMyPrezeListView = null;
  }
}
