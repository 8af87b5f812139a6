/*
 * Binds BoxMoneyActivity's balance text, action bar and product list fields to the views with
 * matching ids in source, and reset sets all three fields back to null.
 */
package com.syrozo.ui.box;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BoxMoneyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BoxMoneyActivity target, Object source) {
    View view;
    // A missing id makes the lookup fail, and the quoted field name appears in its message.
    view = finder.findRequiredView(source, R.id.money_number, "field 'mMoneyNumber'");
    target.mMoneyNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.product_list, "field 'mProductList'");
    target.mProductList = (ListView) view;
  }

  public static void reset(BoxMoneyActivity target) {
    target.mMoneyNumber = null;
    target.mActionBar = null;
    target.mProductList = null;
  }
}
