/*
 * Stores the menu's list view, found by id inside source, in the menu view's field; reset clears
 * that field again.
 */
package com.syrozo.ui;

import android.view.View;

import com.tianyue.R;

public class NiKanLeMeActivity$MenuView$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final com.syrozo.ui.NiKanLeMeActivity.MenuView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mMenuListView'");
    target.mMenuListView = (android.widget.ListView) view;
  }

  public static void reset(com.syrozo.ui.NiKanLeMeActivity.MenuView target) {
    target.mMenuListView = null;
  }
}
