/*
 * Binds the three views of BoxHandclapActivity. inject looks up each view by resource ID through
 * the finder, which requires the view to exist, and casts it into the matching field. reset sets
 * the same three fields back to null.
 */
package com.syrozo.ui.box;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BoxHandclapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.box.BoxHandclapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.handclap_number, "field 'mHandclapNumber'");
    target.mHandclapNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_list, "field 'mProductList'");
    target.mProductList = (ListView) view;
  }

  /**
   * Clears exactly the fields that inject sets, so the activity stops holding those views.
   */
  public static void reset(com.syrozo.ui.box.BoxHandclapActivity target) {
    target.mActionBar = null;
    target.mHandclapNumber = null;
    target.mProductList = null;
  }
}
