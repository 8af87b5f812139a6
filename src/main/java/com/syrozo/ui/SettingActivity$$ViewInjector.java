/*
 * Binds SettingActivity's six view fields, five text rows and the action bar, to views found by id
 * in a source, and clears them again. inject casts each required view to its field's type, and the
 * string passed with each lookup names the field in the error ButterKnife reports when the view is
 * missing. reset nulls every field that inject set.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class SettingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.SettingActivity target, Object source) {
        View view;
		view = finder.findRequiredView(source, R.id.clear, "field 'mClear'");
        target.mClear = (TextView) view;
        view = finder.findRequiredView(source, R.id.star, "field 'mStar'");
        target.mStar = (TextView) view;
        view = finder.findRequiredView(source, R.id.about, "field 'mAbout'");
        target.mAbout = (TextView) view;
        view = finder.findRequiredView(source, R.id.update, "field 'mUpdate'");
        target.mUpdate = (TextView) view;
        view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
        target.mActionBar = (TwoImageActionBar) view;
        view = finder.findRequiredView(source, R.id.feedback, "field 'mFeedBack'");
        target.mFeedBack = (TextView) view;
    }

	public static void reset(SettingActivity target) {
	    target.mClear = null;
        target.mStar = null;
        target.mAbout = null;
        target.mUpdate = null;
        target.mActionBar = null;
        target.mFeedBack = null;
    }
}
