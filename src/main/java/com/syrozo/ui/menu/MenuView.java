/*
 * Builds the sliding menu's panel. The constructor inflates a layout holding a SimpleSpaceView
 * header and a ListView, binds both through ButterKnife, then fills a fixed list of five entries
 * that an inner adapter draws. A row click passes the chosen Menu to the optional MenuListener,
 * records the row's position and redraws the list so only that row carries the highlight. The
 * refresh methods forward account and count updates to the header, and refresh also redraws the
 * rows, which renews the Messages badge.
 */
package com.syrozo.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.util.MessageCountManager;
import com.tianyue.R;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends LinearLayout implements AdapterView.OnItemClickListener {

	@InjectView(R.id.simpleSpaceView)
	SimpleSpaceView mSimpleSpaceView;

	@InjectView(R.id.menuListView)
	ListView mMenuListView;

	/**
	 * Fixed entry list, filled once in initMenu; the adapter reads it by position, so list order
	 * is display order.
	 */
	final List<Menu> mMenus = new ArrayList<Menu>();
	MenuAdapter mMenuAdapter;
	LayoutInflater mLayoutInflater;
	MenuListener mMenuListener;
	/**
	 * Position of the highlighted row; it starts at 0, so the first entry (Hot) is highlighted
	 * before any click.
	 */
	private int mCurrentPosition;

	public MenuView(Context context) {
		super(context);
		initView();
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Order matters: the layout must be inflated into this view before ButterKnife can find its
	 * children, and injection must finish before initMenu touches mMenuListView.
	 */
	private void initView() {
		mLayoutInflater = LayoutInflater.from(getContext());
		mLayoutInflater.inflate(R.layout.slidingmenu_menuview, this);
		ButterKnife.inject(this, this);
		initMenu();
	}

	/**
	 * MenuType.Topic is never added here, so no row produces it; the labels are fixed display
	 * strings.
	 */
	private void initMenu() {
		mMenus.add(new Menu(MenuType.Hot, R.drawable.main_menu_item_hot, "热  门"));
		mMenus.add(new Menu(MenuType.Messages,
				R.drawable.main_menu_item_message, "消 息"));
		mMenus.add(new Menu(MenuType.Contacts,
				R.drawable.main_menu_item_friend, "我的同萌"));
		mMenus.add(new Menu(MenuType.Box, R.drawable.main_menu_item_box, "我的物品"));
		mMenus.add(new Menu(MenuType.Find, R.drawable.main_menu_item_find, "发  现"));
		mMenuListView.setDrawingCacheEnabled(false);
		mMenuListView.setSelector(R.color.transparent);
		mMenuAdapter = new MenuAdapter();
		mMenuListView.setAdapter(mMenuAdapter);
		mMenuListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener is optional, and without one the click still moves the highlight. Example:
		// tapping position 2 hands the Contacts entry to the listener, then sets mCurrentPosition
		// to 2 and redraws, so row 2 is highlighted and row 0 is cleared.
		if (mMenuListener != null) {
			Menu menu = (Menu) parent.getAdapter().getItem(position);
			mMenuListener.onClickMenuItem(menu);
		}
		mCurrentPosition = position;
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}

	public static enum MenuType {
		Hot, Contacts, Topic, Messages, Box, Find
	}

	public static class Menu {
		public int icon;
		public String name;
		public MenuType type;

		Menu(MenuType type, int icon, String name) {
			this.type = type;
			this.icon = icon;
			this.name = name;
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMenus.size();
		}

		@Override
		public Menu getItem(int i) {
			return mMenus.get(i);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			// Rows are recycled, so everything below is rewritten on each call, background
			// included.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.slidingmenu_menuview_item, null);
			}
			Menu menu = getItem(i);
			((ImageView) convertView.findViewById(R.id.icon))
					.setBackgroundResource(menu.icon);
			((TextView) convertView.findViewById(R.id.name)).setText(menu.name);

            if (mCurrentPosition == i) {
                convertView.setBackgroundColor(Color.parseColor("#272e34"));
            } else {
                // Resetting to 0 (fully transparent) is needed because a recycled row may still
                // carry the highlight from another position.
                convertView.setBackgroundColor(0);
            }

			// Only the Messages row gets a badge; its count is re-read from MessageCountManager
			// each time the row is drawn, anchored on the row's name text.
			if (menu.type == MenuType.Messages) {
				View viewBadgerRoot = convertView.findViewById(R.id.name);
				MessageCountManager.getInstance().refreshCount(viewBadgerRoot);
			}

			return convertView;
		}

	}

	public static interface MenuListener {

		public void onClickMenuItem(Menu menu);
	}

	public void setListener(MenuListener menuListener){
		mMenuListener = menuListener;
	}

	/**
	 * Reloads the header from the logged-in account and redraws every row, which updates the
	 * highlight and the Messages badge.
	 */
	public void refresh() {
		mSimpleSpaceView.refresh();
		mMenuAdapter.notifyDataSetChanged();
	}
	
	public void refreshFansNewCount(int count) {
		mSimpleSpaceView.refreshFansNewCount(count);
	}
	
	public void refreshFansOrListenerNewCount() {
		mSimpleSpaceView.refreshFansOrListenerNewCount();
	}
}
