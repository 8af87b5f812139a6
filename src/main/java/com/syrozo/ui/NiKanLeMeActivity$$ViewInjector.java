/*
 * Binds the "你看了吗" activity's view fields to views looked up by id, and clears them again. inject
 * finds each view inside source, casts it to the field's type and stores it on target. reset nulls
 * the same twelve fields, so the fields are only usable between a call to inject and a call to
 * reset.
 */
package com.syrozo.ui;

import android.view.View;

import com.tianyue.R;

public class NiKanLeMeActivity$$ViewInjector {
  /**
   * Each lookup passes a label naming the field. ButterKnife uses that label in its error when a
   * required id is missing from source. A view of the wrong class fails at the cast with a
   * ClassCastException.
   */
  public static void inject(butterknife.ButterKnife.Finder finder, final com.syrozo.ui.NiKanLeMeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guestsName, "field 'mGuestsName'");
    target.mGuestsName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.videos, "field 'mVideoListView'");
    target.mVideoListView = (it.sephiroth.android.library.widget.HListView) view;
    view = finder.findRequiredView(source, R.id.icon_title, "field 'mIconTitle'");
    target.mIconTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ttitle, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.videosNum, "field 'mVideosNum'");
    target.mVideosNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.msg, "field 'mMessage'");
    target.mMessage = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.guestlist, "field 'mGuestListView'");
    target.mGuestListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.photos, "field 'mPhotoListView'");
    target.mPhotoListView = (it.sephiroth.android.library.widget.HListView) view;
    view = finder.findRequiredView(source, R.id.describe, "field 'mDescribe'");
    target.mDescribe = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.photosNum, "field 'mPhotosNum'");
    target.mPhotosNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (com.syrozo.ui.widget.actionbar.TwoImageActionBar) view;
  }

  /**
   * Nulls exactly the fields that inject sets. After this, any handler that still touches them
   * will see null.
   */
  public static void reset(com.syrozo.ui.NiKanLeMeActivity target) {
    target.mGuestsName = null;
    target.mVideoListView = null;
    target.mIconTitle = null;
    target.mTitle = null;
    target.mVideosNum = null;
    target.mIcon = null;
    target.mMessage = null;
    target.mGuestListView = null;
    target.mPhotoListView = null;
    target.mDescribe = null;
    target.mPhotosNum = null;
    target.mActionBar = null;
  }
}
