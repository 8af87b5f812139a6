/*
 * Binds the ten views of a BoxFragment layout into the fragment's fields and clears them again.
 * inject looks up each id in source through the finder and casts the result to the field's type.
 * reset sets the same ten fields to null, so the fragment holds no view references afterwards.
 * BoxFragment calls inject through ButterKnife.inject right after inflating its layout, so every
 * field is set before its listeners or callbacks touch them.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BoxFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.BoxFragment target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when source has no view with this id. A
    // missing id is therefore reported here rather than as a later null dereference.
    view = finder.findRequiredView(source, R.id.ll_box_prize, "field 'mBoxPrizeView'");
    target.mBoxPrizeView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.box_flower, "field 'mBoxFlowerNumber'");
    target.mBoxFlowerNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_box_handclap, "field 'mBoxHandclapView'");
    target.mBoxHandclapView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_box_flower, "field 'mBoxFlowerView'");
    target.mBoxFlowerView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.box_money, "field 'mBoxMoneyNumber'");
    target.mBoxMoneyNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_box_address, "field 'mBoxAddressView'");
    target.mBoxAddressView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.box_handclap, "field 'mBoxHandclapNumber'");
    target.mBoxHandclapNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_box_present, "field 'mBoxPresentView'");
    target.mBoxPresentView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.ll_box_money, "field 'mBoxMoneyView'");
    target.mBoxMoneyView = (LinearLayout) view;
  }

  public static void reset(com.syrozo.ui.BoxFragment target) {
    target.mBoxPrizeView = null;
    target.mBoxFlowerNumber = null;
    target.mBoxHandclapView = null;
    target.mBoxFlowerView = null;
    target.mBoxMoneyNumber = null;
    target.mBoxAddressView = null;
    target.mBoxHandclapNumber = null;
    target.mBoxPresentView = null;
    target.mActionBar = null;
    target.mBoxMoneyView = null;
  }
}
