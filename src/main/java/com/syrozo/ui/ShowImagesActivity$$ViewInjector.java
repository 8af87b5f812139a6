/*
 * Binds ShowImagesActivity's action bar and view pager fields to views found by id in a source,
 * casting each to the field's type; reset sets both back to null.
 */
package com.syrozo.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class ShowImagesActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.ShowImagesActivity target, Object source) {
        View view;
		view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
        target.mActionBar = (TwoImageActionBar) view;
        view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
    }

	public static void reset(ShowImagesActivity target) {
	    target.mActionBar = null;
        target.mViewPager = null;
    }
}
