/*
 * Finds GuideFragment4's visitor button and its QQ and Weibo login views in the source, which is
 * the root view passed to inject, and reset sets all three to null. Because lookup is scoped to
 * that root, the id login here is resolved within the fragment's own layout.
 */
package com.syrozo.ui.guide;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class GuideFragment4$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.guide.GuideFragment4 target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.login, "field 'mVistorLogin'");
		target.mVistorLogin = (Button)view;
		view = finder.findRequiredView(source, R.id.qqlogin, "field 'mQQLoginButton'");
		target.mQQLoginButton = (TextView)view;
		view = finder.findRequiredView(source, R.id.weibologin, "field 'mWeiboLoginButton'");
		target.mWeiboLoginButton = (TextView)view;
	}

	public static void reset(com.syrozo.ui.guide.GuideFragment4 target) {
		target.mVistorLogin = null;
		target.mQQLoginButton = null;
		target.mWeiboLoginButton = null;
	}
}
