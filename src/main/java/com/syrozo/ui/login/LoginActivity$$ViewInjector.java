/*
 * Binds LoginActivity's six view fields to views in its layout and can clear them again. inject
 * looks up each required view in source and casts it to the field's declared type. reset sets the
 * same six fields to null, so the activity no longer holds those views.
 */
package com.syrozo.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from
    // source, so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.qqlogin, "field 'mQQLoginButton'");
    target.mQQLoginButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.login, "field 'mLoginButton'");
    target.mLoginButton = (Button) view;
    view = finder.findRequiredView(source, R.id.username, "field 'mUserNameEditText'");
    target.mUserNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'mPwdEditText'");
    target.mPwdEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.weibologin, "field 'mWeiboLoginButton'");
    target.mWeiboLoginButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'mCloseButton'");
    target.mCloseButton = (ImageView) view;
  }

  public static void reset(LoginActivity target) {
    target.mQQLoginButton = null;
    target.mLoginButton = null;
    target.mUserNameEditText = null;
    target.mPwdEditText = null;
    target.mWeiboLoginButton = null;
    target.mCloseButton = null;
  }
}
