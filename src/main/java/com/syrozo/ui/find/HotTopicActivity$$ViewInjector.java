/*
 * Copies the view with id action_bar from the source into a HotTopicActivity's mActionBar, and
 * reset sets that field back to null; ButterKnife.inject and ButterKnife.reset dispatch here.
 */
package com.syrozo.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class HotTopicActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.find.HotTopicActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
		target.mActionBar = (TwoImageActionBar)view;
	}

	public static void reset(com.syrozo.ui.find.HotTopicActivity target) {
		target.mActionBar = null;
	}
}
