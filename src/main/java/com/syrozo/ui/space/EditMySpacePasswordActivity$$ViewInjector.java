/*
 * Binds the four views of EditMySpacePasswordActivity. inject finds each id through the Finder,
 * which fails with the quoted field description if the view is absent, then casts the view into
 * the matching field. Each lookup is independent, so their order does not matter; reset nulls all
 * four fields.
 */
package com.syrozo.ui.space;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoTextViewActionBar;
import com.tianyue.R;

public class EditMySpacePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditMySpacePasswordActivity target, Object source) {
    View view = finder.findRequiredView(source, R.id.edit_newPassword2, "field 'mNewPassword2Edit'");
    target.mNewPassword2Edit = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_oldPassword, "field 'mOldPasswordEdit'");
    target.mOldPasswordEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoTextViewActionBar) view;
    view = finder.findRequiredView(source, R.id.edit_newPassword, "field 'mNewPasswordEdit'");
    target.mNewPasswordEdit = (EditText) view;
  }

  public static void reset(EditMySpacePasswordActivity target) {
    target.mNewPassword2Edit = null;
    target.mOldPasswordEdit = null;
    target.mActionBar = null;
    target.mNewPasswordEdit = null;
  }
}
