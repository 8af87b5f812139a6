/*
 * Looks up the two views that KuaiLeJiaZuActivity marks with @InjectView and stores them in its
 * fields, and reset sets both fields back to null.
 */
package com.syrozo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class KuaiLeJiaZuActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.KuaiLeJiaZuActivity target, Object source) {
    View view;
    // The description names the target field, so a layout that lacks this id fails with a message
    // that points at the field.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (com.syrozo.ui.widget.actionbar.TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.family_listview, "field 'mFamilyListView'");
    target.mFamilyListView = (android.widget.ListView) view;
  }

  public static void reset(com.syrozo.ui.KuaiLeJiaZuActivity target) {
    target.mActionBar = null;
    target.mFamilyListView = null;
  }
}
