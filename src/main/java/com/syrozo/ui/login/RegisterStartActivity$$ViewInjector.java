/*
 * Binds the four views of the registration start screen into RegisterStartActivity's fields by id,
 * casting each one to its field's type. reset sets the same four fields back to null.
 */
package com.syrozo.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class RegisterStartActivity$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail, quoting the field description. The Weibo and QQ
   * entries are cast to TextView, not Button.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterStartActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'mCloseButton'");
    target.mCloseButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.register, "field 'mRegisterButton'");
    target.mRegisterButton = (Button) view;
    view = finder.findRequiredView(source, R.id.weibologin, "field 'mWeiboLoginButton'");
    target.mWeiboLoginButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.qqlogin, "field 'mQQLoginButton'");
    target.mQQLoginButton = (TextView) view;
  }

  public static void reset(RegisterStartActivity target) {
    target.mCloseButton = null;
    target.mRegisterButton = null;
    target.mWeiboLoginButton = null;
    target.mQQLoginButton = null;
  }
}
