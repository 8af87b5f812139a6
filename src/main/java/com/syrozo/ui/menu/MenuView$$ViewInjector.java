/*
 * ButterKnife binding for MenuView: inject looks up the two required child views in source and
 * casts them into the target's fields, and reset sets both fields back to null so the target holds
 * no view references.
 */
package com.syrozo.ui.menu;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class MenuView$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MenuView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.simpleSpaceView, "field 'mSimpleSpaceView'");
    target.mSimpleSpaceView = (SimpleSpaceView) view;
    view = finder.findRequiredView(source, R.id.menuListView, "field 'mMenuListView'");
    target.mMenuListView = (ListView) view;
  }

  public static void reset(MenuView target) {
    target.mSimpleSpaceView = null;
    target.mMenuListView = null;
  }
}
