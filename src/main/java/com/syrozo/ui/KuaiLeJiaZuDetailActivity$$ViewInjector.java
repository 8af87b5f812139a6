/*
 * Binds the seven views that KuaiLeJiaZuDetailActivity marks with @InjectView: the action bar, the
 * family icon, the fan and hot-value labels, the two speak labels and the comment list. Every
 * lookup uses findRequiredView, so the layout must contain all seven ids. reset sets all seven
 * fields back to null.
 */
package com.syrozo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class KuaiLeJiaZuDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.KuaiLeJiaZuDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_speak, "field 'mUserSpeakView'");
    target.mUserSpeakView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.topic_listview, "field 'mTopicListview'");
    target.mTopicListview = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.star_speak, "field 'mStarSpeakView'");
    target.mStarSpeakView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hot_value, "field 'mHotValueView'");
    target.mHotValueView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (com.syrozo.ui.widget.actionbar.TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.usericon, "field 'mIconImageView'");
    // The field is a UserIconView, so the view with this id in the layout must be that widget type
    // for the cast to succeed.
    target.mIconImageView = (com.syrozo.ui.widget.UserIconView) view;
    view = finder.findRequiredView(source, R.id.fans_num, "field 'mFansNumView'");
    target.mFansNumView = (android.widget.TextView) view;
  }

  public static void reset(com.syrozo.ui.KuaiLeJiaZuDetailActivity target) {
    target.mUserSpeakView = null;
    target.mTopicListview = null;
    target.mStarSpeakView = null;
    target.mHotValueView = null;
    target.mActionBar = null;
    target.mIconImageView = null;
    target.mFansNumView = null;
  }
}
