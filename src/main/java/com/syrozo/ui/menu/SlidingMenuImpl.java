/*
 * Implements AbsMenu on the SlidingMenu library. Each constructor sets the activity's content
 * layout, configures shadow, offset and fade, hooks the library's opened and closed callbacks to
 * onMenuShowing and onMenuHideing, and attaches the menu to the activity. Those two methods
 * forward to the DrawerListener only if one is set, so events before setDrawerListener are
 * dropped.
 */
package com.syrozo.ui.menu;

import android.app.Activity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tianyue.R;

public class SlidingMenuImpl extends AbsMenu {

	private SlidingMenu mSlidingMenu;
	private DrawerListener mDrawerListener;

	public SlidingMenuImpl(Activity activity) {
		// The content layout is set first so that attachToActivity has it in place to attach to.
		activity.setContentView(R.layout.slidingmenu_layout);
		mSlidingMenu = new SlidingMenu(activity);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// Drags start only from the screen margin over the content.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				onMenuHideing();
			}
		});
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				onMenuShowing();
			}
		});
		mSlidingMenu.attachToActivity(activity,
				SlidingMenu.SLIDING_CONTENT);
	}

	/**
	 * Same setup with a caller-chosen layout, side mode and attach mode; unlike the other
	 * constructor it sets no touch mode.
	 */
	public SlidingMenuImpl(Activity activity, int slidingmenuLayout, int mode,
			int viewMode) {

		activity.setContentView(slidingmenuLayout);
		mSlidingMenu = new SlidingMenu(activity);
		mSlidingMenu.setMode(mode);
		mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				onMenuHideing();
			}
		});
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				onMenuShowing();
			}
		});
		mSlidingMenu.attachToActivity(activity,
				viewMode);
	}
	@Override
	public void setMenu(View rightMenuView) {
		mSlidingMenu.setMenu(rightMenuView);
	}

	@Override
	public void closeMenu() {
		// Closing is done by showing the content panel again.
		mSlidingMenu.showContent();
	}

	@Override
	public void openMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public boolean isMenuShowing() {
		return mSlidingMenu.isMenuShowing();
	}

	@Override
	public void onMenuShowing() {
		if(mDrawerListener != null)
			mDrawerListener.onDrawerOpened();
	}

	@Override
	public void onMenuHideing() {
		if(mDrawerListener != null)
			mDrawerListener.onDrawerClosed();
	}

	@Override
	public void setDrawerListener(DrawerListener drawerListener) {
		mDrawerListener = drawerListener;
	}

}
