/*
 * ButterKnife binding for SimpleSpaceView: inject resolves fourteen required views from source by
 * resource id and casts each into the matching target field, and reset sets those same fields back
 * to null. Each lookup is required, so a view absent from the layout fails the injection, and each
 * cast must match the widget type the layout declares.
 */
package com.syrozo.ui.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.UserIconView;
import com.tianyue.R;

public class SimpleSpaceView$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SimpleSpaceView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.level_txt, "field 'mLevelTextView'");
    target.mLevelTextView = (TextView) view;
    // The fans id holds the fan count text, while layout_fans further down is the clickable
    // container around it; the two go to different fields.
    view = finder.findRequiredView(source, R.id.fans, "field 'mFansTextView'");
    target.mFansTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.sex_icon, "field 'mSexImageView'");
    target.mSexImageView = (ImageView) view;
    // The feedback id feeds mFeedBackTextView, which SimpleSpaceView uses to show the listen
    // count.
    view = finder.findRequiredView(source, R.id.feedback, "field 'mFeedBackTextView'");
    target.mFeedBackTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.medal_icon, "field 'mMedalImageView'");
    target.mMedalImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout'");
    target.mInfoLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.usericon, "field 'mIconImageView'");
    target.mIconImageView = (UserIconView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTextView'");
    target.mNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_fans, "field 'fans'");
    target.fans = (LinearLayout) view;
    // The level id is the progress bar; the level number text comes from level_txt, bound first.
    view = finder.findRequiredView(source, R.id.level, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.level_layout, "field 'mLevelLayout'");
    target.mLevelLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fans_level_name, "field 'mFansLevelNameTextView'");
    target.mFansLevelNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting, "field 'mSettingImageView'");
    target.mSettingImageView = (ImageView) view;
    // layout_listen is bound to the field named listener, which is a LinearLayout and not a
    // callback.
    view = finder.findRequiredView(source, R.id.layout_listen, "field 'listener'");
    target.listener = (LinearLayout) view;
  }

  /**
   * Nulls exactly the fields that inject set, leaving the target with no view references.
   */
  public static void reset(SimpleSpaceView target) {
    target.mLevelTextView = null;
    target.mFansTextView = null;
    target.mSexImageView = null;
    target.mFeedBackTextView = null;
    target.mMedalImageView = null;
    target.mInfoLayout = null;
    target.mIconImageView = null;
    target.mNameTextView = null;
    target.fans = null;
    target.mProgressBar = null;
    target.mLevelLayout = null;
    target.mFansLevelNameTextView = null;
    target.mSettingImageView = null;
    target.listener = null;
  }
}
