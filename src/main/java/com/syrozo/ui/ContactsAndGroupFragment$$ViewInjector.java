/*
 * Binds the view pager and the tabbed action bar of a ContactsAndGroupFragment layout into its
 * fields through the finder, failing with the quoted field name if an id is missing. reset nulls
 * both fields.
 */
package com.syrozo.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar;
import com.tianyue.R;

public class ContactsAndGroupFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.ContactsAndGroupFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageTabTitleActionBar) view;
  }

  public static void reset(com.syrozo.ui.ContactsAndGroupFragment target) {
    target.mViewPager = null;
    target.mActionBar = null;
  }
}
