/*
 * Copies views from the layout into RegisterActivity's fields. inject looks up each of nine ids
 * through the ButterKnife finder on the given source and casts the view to the field's type. reset
 * sets the same nine fields back to null. RegisterActivity.onCreate calls ButterKnife.inject with
 * itself as target and source, so these fields can be used only after that call.
 */
package com.syrozo.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.meg7.widget.CircleImageView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class RegisterActivity$$ViewInjector {
  /**
   * findRequiredView fails, quoting the field description, when an id is absent from source, so a
   * layout missing any of these ids stops the binding. Each cast throws ClassCastException if the
   * layout's view has another type; for example, usericon must be a CircleImageView.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register, "field 'mRegisterButton'");
    target.mRegisterButton = (Button) view;
    view = finder.findRequiredView(source, R.id.nickname, "field 'mNickNameEditText'");
    target.mNickNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.select_boy, "field 'mSelectBoyImageView'");
    target.mSelectBoyImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.select_girl, "field 'mSelectGirlImageView'");
    target.mSelectGirlImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'mUserNameEditText'");
    target.mUserNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.usericon, "field 'mUserIcon'");
    target.mUserIcon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.password, "field 'mPassWordEditText'");
    target.mPassWordEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.usericon_set, "field 'mSetUserIcon'");
    target.mSetUserIcon = (ImageView) view;
  }

  /**
   * Nulls every field that inject set, dropping the view references; the fields need another
   * inject before they can be used again.
   */
  public static void reset(RegisterActivity target) {
    target.mRegisterButton = null;
    target.mNickNameEditText = null;
    target.mActionBar = null;
    target.mSelectBoyImageView = null;
    target.mSelectGirlImageView = null;
    target.mUserNameEditText = null;
    target.mUserIcon = null;
    target.mPassWordEditText = null;
    target.mSetUserIcon = null;
  }
}
