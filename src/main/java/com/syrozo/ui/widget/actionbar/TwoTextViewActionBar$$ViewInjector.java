/*
 * Binds the left text, title and right text views of a TwoTextViewActionBar to its fields by id,
 * and nulls them in reset.
 */
package com.syrozo.ui.widget.actionbar;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class TwoTextViewActionBar$$ViewInjector {
  /**
   * Each required lookup fails, naming the field in the quoted text, if source holds no view with
   * that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.widget.actionbar.TwoTextViewActionBar target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_text, "field 'mLeftTextView'");
    target.mLeftTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.right_text, "field 'mRightTextView'");
    target.mRightTextView = (android.widget.TextView) view;
  }
  public static void reset(com.syrozo.ui.widget.actionbar.TwoTextViewActionBar target) {
    target.mLeftTextView = null;
    target.mTitleView = null;
    target.mRightTextView = null;
  }
}
