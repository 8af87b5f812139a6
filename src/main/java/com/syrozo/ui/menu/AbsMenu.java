/*
 * Abstract contract for a side menu: set its view, open it, close it, ask whether it is visible,
 * and relay shown or hidden events to an optional DrawerListener through onMenuShowing and
 * onMenuHideing.
 */
package com.syrozo.ui.menu;

import android.view.View;

public abstract class AbsMenu {

	public abstract void setMenu(View rightMenuView);

	public abstract void closeMenu();

	public abstract void openMenu();

	public abstract boolean isMenuShowing();

	public abstract void onMenuShowing();
	
	public abstract void onMenuHideing();

	public static interface DrawerListener{
		
		public void onDrawerOpened();
		public void onDrawerClosed();
		
	}
	
	public abstract void setDrawerListener(DrawerListener drawerListener);
}
