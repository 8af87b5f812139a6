/*
 * Binds FindFriendActivity's mActionBar to the view with id action_bar found in the given source,
 * and reset sets that field back to null.
 */
package com.syrozo.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class FindFriendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.find.FindFriendActivity target, Object source) {
    View view;
    // The lookup is required, so a missing id stops injection with an error that names the field.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
  }

  public static void reset(com.syrozo.ui.find.FindFriendActivity target) {
    target.mActionBar = null;
  }

}
