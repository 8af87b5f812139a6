/*
 * Binds the five layout views of EditMySpaceSexActivity into its fields by resource id, and reset
 * nulls those same fields again. inject must run after the activity's layout is set, because each
 * id is looked up in source.
 */
package com.syrozo.ui.space;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoTextViewActionBar;
import com.tianyue.R;

public class EditMySpaceSexActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditMySpaceSexActivity target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails here, and the quoted field name goes into the
    // error message.
    view = finder.findRequiredView(source, R.id.boy_view, "field 'mBoyView'");
    target.mBoyView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoTextViewActionBar) view;
    view = finder.findRequiredView(source, R.id.girl_button, "field 'mGirlButton'");
    target.mGirlButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.boy_button, "field 'mBoyButton'");
    target.mBoyButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.girl_view, "field 'mGirlView'");
    target.mGirlView = (LinearLayout) view;
  }

  public static void reset(EditMySpaceSexActivity target) {
    target.mBoyView = null;
    target.mActionBar = null;
    target.mGirlButton = null;
    target.mBoyButton = null;
    target.mGirlView = null;
  }
}
