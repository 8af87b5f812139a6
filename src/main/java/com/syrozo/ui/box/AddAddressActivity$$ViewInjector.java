/*
 * Looks up the seven form and action-bar views of AddAddressActivity in the given source by
 * resource id, and stores each one, cast to its field type, in the target; reset nulls all seven.
 */
package com.syrozo.ui.box;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class AddAddressActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddAddressActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qq, "field 'mQQView'");
    target.mQQView = (EditText) view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mMobileView'");
    target.mMobileView = (EditText) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserNameView'");
    target.mUserNameView = (EditText) view;
    view = finder.findRequiredView(source, R.id.address, "field 'mAddressView'");
    target.mAddressView = (EditText) view;
    view = finder.findRequiredView(source, R.id.zip, "field 'mZipView'");
    target.mZipView = (EditText) view;
    view = finder.findRequiredView(source, R.id.city, "field 'mCityView'");
    // city is cast to a plain TextView, not an EditText; AddAddressActivity fills it from the
    // region picker's result rather than by typing.
    target.mCityView = (TextView) view;
  }

  /**
   * After this call any use of the activity's view fields meets null, so call it only once the
   * views are no longer needed.
   */
  public static void reset(AddAddressActivity target) {
    target.mQQView = null;
    target.mMobileView = null;
    target.mActionBar = null;
    target.mUserNameView = null;
    target.mAddressView = null;
    target.mZipView = null;
    target.mCityView = null;
  }
}
