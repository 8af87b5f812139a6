/*
 * Binds BoxAddressActivity's address list, add-address row and action bar fields to views found by
 * id, requiring each one to exist; reset clears the same three fields.
 */
package com.syrozo.ui.box;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BoxAddressActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, BoxAddressActivity target, Object source) {
    View view;
    // The string names the field in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.address_list, "field 'mAddressListView'");
    target.mAddressListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.add_address, "field 'mAddAddressView'");
    target.mAddAddressView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
  }

  public static void reset(BoxAddressActivity target) {
    target.mAddressListView = null;
    target.mAddAddressView = null;
    target.mActionBar = null;
  }
}
