/*
 * Binds the three views in BoxFlowerActivity's layout to its fields and clears them again. inject
 * looks up each id through the ButterKnife finder, casts the view to the field's type and stores
 * it. reset sets the same three fields back to null.
 */
package com.syrozo.ui.box;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BoxFlowerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.syrozo.ui.box.BoxFlowerActivity target, Object source) {
    View view;
    // The quoted field name goes into the finder's error message, so a layout missing this id
    // reports which binding failed.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;

    view = finder.findRequiredView(source, R.id.flowers_number, "field 'mFlowersNumber'");
    target.mFlowersNumber = (TextView) view;

    view = finder.findRequiredView(source, R.id.product_list, "field 'mProductList'");
    target.mProductList = (ListView) view;
  }

  public static void reset(com.syrozo.ui.box.BoxFlowerActivity target) {
    target.mActionBar = null;
    target.mFlowersNumber = null;
    target.mProductList = null;
  }
}
