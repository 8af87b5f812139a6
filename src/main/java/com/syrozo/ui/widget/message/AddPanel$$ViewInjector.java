/*
 * Binds AddPanel's four ImageView fields to the views with matching ids found in source.
 * findRequiredView fails when an id is absent, so this has to run after the layout holding these
 * ids is inflated.
 */
package com.syrozo.ui.widget.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class AddPanel$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AddPanel target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picture, "field 'mPicture'");
    target.mPicture = (ImageView)view;
    view = finder.findRequiredView(source, R.id.applause, "field 'mApplause'");
    target.mApplause = (ImageView)view;
    view = finder.findRequiredView(source, R.id.camera, "field 'mCamera'");
    target.mCamera = (ImageView)view;
    view = finder.findRequiredView(source, R.id.flowers, "field 'mFlower'");
    target.mFlower = (ImageView)view;
  }

  /**
   * Nulls the same four fields that inject set, leaving the panel with no view references until
   * inject runs again.
   */
  public static void reset(AddPanel target) {
    target.mPicture = null;
    target.mApplause = null;
    target.mCamera = null;
    target.mFlower = null;
  }
}
