/*
 * Binds the two image views and the two tab text views of a TwoImageTabTitleActionBar to its
 * fields by id, and nulls them in reset.
 */
package com.syrozo.ui.widget.actionbar;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class TwoImageTabTitleActionBar$$ViewInjector {
  /**
   * Each required lookup searches source for the id and casts it to the field's type; the quoted
   * text names the field if the id is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.right_image, "field 'mRightImageView'");
    target.mRightImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.left_image, "field 'mLeftImageView'");
    target.mLeftImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tab1, "field 'mTab1'");
    target.mTab1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tab2, "field 'mTab2'");
    target.mTab2 = (android.widget.TextView) view;
  }
  public static void reset(com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar target) {
    target.mRightImageView = null;
    target.mLeftImageView = null;
    target.mTab1 = null;
    target.mTab2 = null;
  }
}
