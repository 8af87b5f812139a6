/*
 * Binds the view with id switcher from the source to MainActivity's mViewFlipper on inject,
 * failing through findRequiredView if it is absent, and clears the field on reset.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.tianyue.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switcher, "field 'mViewFlipper'");
    target.mViewFlipper = (ViewFlipper) view;
  }

  public static void reset(MainActivity target) {
    target.mViewFlipper = null;
  }
}
