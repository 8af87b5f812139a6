/*
 * Looks up the guide screen's four views in the source by id and casts them into GuideActivity's
 * fields; reset sets all four back to null. Each lookup is required, so a missing id stops
 * injection with the quoted field name in the message, and a view of the wrong class fails at its
 * cast.
 */
package com.syrozo.ui.guide;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.JazzyViewPager;
import com.tianyue.R;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.guide.GuideActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.circlePageIndicator, "field 'mCirclePageIndicator'");
		target.mCirclePageIndicator = (CirclePageIndicator)view;
		view = finder.findRequiredView(source, R.id.register, "field 'mRegisterButton'");
		target.mRegisterButton = (Button)view;
		view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
		target.mViewPager = (JazzyViewPager)view;
		view = finder.findRequiredView(source, R.id.login, "field 'mLoginButton'");
		target.mLoginButton = (Button)view;
	}

	public static void reset(com.syrozo.ui.guide.GuideActivity target) {
		target.mCirclePageIndicator = null;
		target.mRegisterButton = null;
		target.mViewPager = null;
		target.mLoginButton = null;
	}
}
