/*
 * Binds the title, right text and two image views of a TwoImageActionBar to its fields by id, and
 * clears them in reset.
 */
package com.syrozo.ui.widget.actionbar;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class TwoImageActionBar$$ViewInjector {
  /**
   * Each lookup searches source for the id and casts the result to the field's type; the quoted
   * text names the field if a required id is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.widget.actionbar.TwoImageActionBar target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.right_text, "field 'mRightTextView'");
    target.mRightTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.left_image, "field 'mLeftImageView'");
    target.mLeftImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.right_image, "field 'mRightImageView'");
    target.mRightImageView = (android.widget.ImageView) view;
  }
  public static void reset(com.syrozo.ui.widget.actionbar.TwoImageActionBar target) {
    target.mRightTextView = null;
    target.mLeftImageView = null;
    target.mTitleView = null;
    target.mRightImageView = null;
  }
}
