/*
 * Binds the action bar and the five entry rows of a FindFragment layout into its fields, and reset
 * nulls all six again. Each lookup goes through findRequiredView, which fails with the quoted
 * field name when source lacks that id. After inject returns, the fragment's later calls on these
 * fields can rely on every one being set.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class FindFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.FindFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.ll_find_friend, "field 'mFindFriendView'");
    target.mFindFriendView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_find_star, "field 'mFindStarView'");
    target.mFindStarView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_grame_cancer, "field 'mGrameCancerView'");
    target.mGrameCancerView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_hot_topic, "field 'mHotTopicView'");
    target.mHotTopicView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_nearby, "field 'mNearbyView'");
    target.mNearbyView = (LinearLayout) view;
  }

  public static void reset(com.syrozo.ui.FindFragment target) {
    target.mActionBar = null;
    target.mFindFriendView = null;
    target.mFindStarView = null;
    target.mGrameCancerView = null;
    target.mHotTopicView = null;
    target.mNearbyView = null;
  }
}
