/*
 * Binds the views of EditMySpaceFieldActivity. inject looks up each id through the Finder, which
 * fails with the quoted field description when a view is missing, then casts the view into the
 * target field; reset sets the same three fields back to null.
 */
package com.syrozo.ui.space;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoTextViewActionBar;
import com.tianyue.R;

public class EditMySpaceFieldActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditMySpaceFieldActivity target, Object source) {
    View view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoTextViewActionBar) view;
    view = finder.findRequiredView(source, R.id.cancle_button, "field 'mCancleButton'");
    target.mCancleButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
    target.mEditText = (EditText) view;
  }

  public static void reset(EditMySpaceFieldActivity target) {
    target.mActionBar = null;
    target.mCancleButton = null;
    target.mEditText = null;
  }
}
