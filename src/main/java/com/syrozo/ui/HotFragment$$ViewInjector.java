/*
 * Binds fifteen view fields of a HotFragment to views looked up by resource id in a source, and
 * clears them again. inject finds each id through the finder and casts the view to the field's
 * declared type, and reset sets those same fields back to null, so a field added to one method
 * must be added to the other.
 */
package com.syrozo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

// Generated code from Butter Knife. Do not modify!
public class HotFragment$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a missing id fails here instead of leaving a
   * null field, and the quoted text only names the field in that failure. Ids and field numbers do
   * not line up: imageView8 feeds mFloat6 and imageView10 feeds mFloat4, so follow the ids when
   * editing.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.HotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fancyCoverFlow, "field 'mFancyCoverFlow'");
    target.mFancyCoverFlow = (com.syrozo.ui.widget.FancyCoverFlow) view;
    view = finder.findRequiredView(source, R.id.config_action_4, "field 'mConfigAction4'");
    target.mConfigAction4 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView11, "field 'mFloat11'");
    target.mFloat11 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.config_action_1, "field 'mConfigAction1'");
    target.mConfigAction1 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView8, "field 'mFloat6'");
    target.mFloat6 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mFloat1'");
    target.mFloat1 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.horizontalListView, "field 'mHorizontalListView'");
    target.mHorizontalListView = (it.sephiroth.android.library.widget.HListView) view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mPullToRefreshScrollView'");
    target.mPullToRefreshScrollView = (com.handmark.pulltorefresh.library.PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.imageView9, "field 'mFloat5'");
    target.mFloat5 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView10, "field 'mFloat4'");
    target.mFloat4 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mFloat2'");
    target.mFloat2 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar) view;
    view = finder.findRequiredView(source, R.id.hlistview_button, "field 'mHListViewImageButton'");
    target.mHListViewImageButton = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.config_action_3, "field 'mConfigAction3'");
    target.mConfigAction3 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.config_action_2, "field 'mConfigAction2'");
    target.mConfigAction2 = (android.widget.ImageView) view;
  }

  /**
   * Nulls the same fifteen fields that inject assigns and touches nothing else on the fragment.
   */
  public static void reset(com.syrozo.ui.HotFragment target) {
    target.mFancyCoverFlow = null;
    target.mConfigAction4 = null;
    target.mFloat11 = null;
    target.mConfigAction1 = null;
    target.mFloat6 = null;
    target.mFloat1 = null;
    target.mHorizontalListView = null;
    target.mPullToRefreshScrollView = null;
    target.mFloat5 = null;
    target.mFloat4 = null;
    target.mFloat2 = null;
    target.mActionBar = null;
    target.mHListViewImageButton = null;
    target.mConfigAction3 = null;
    target.mConfigAction2 = null;
  }
}
