/*
 * Lists the gifts the logged-in user has received, one page at a time, and lets each row send a
 * gift back. onCreate binds the views, lets the list refresh only by pulling from its end, and
 * loads page 1; each later pull-up asks BusinessController for page mPagenum. Results arrive
 * through mBoxListener, which appends them to allList (cleared when page 1 returns), advances
 * mPagenum and refreshes MyPresentListAdapter, which draws straight from allList.
 */
package com.syrozo.ui.box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ItemBean;
import com.syrozo.http.bean.MyBoxGiftBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.ArrayList;

public class BoxMyPresentActivity extends BaseActivity {
	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	@InjectView(R.id.pull_to_refresh_listview)
	PullToRefreshListView mMyPresentListView;
	protected MyBoxGiftBean mBoxPresentBean;
	private MyPresentListAdapter mPresentListAdapter;
	private LayoutInflater mLayoutInflater;
	/**
	 * A rounded display config shared by every row icon.
	 */
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();
	/**
	 * Holds the rows from all loaded pages; the adapter reads only this list.
	 */
	private ArrayList<ItemBean> allList;
	private DialogFragment mDialogFragment;
	/**
	 * The next page to request. It starts at 1 and rises by one after each completed load, so a
	 * failed load is retried with the same number.
	 */
	private int mPagenum=1;

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, BoxMyPresentActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_my_present);
		ButterKnife.inject(this);
		
		initActionBar();
		
		mLayoutInflater = LayoutInflater.from(this);
		allList = new ArrayList<ItemBean>();
		
		// Only a pull up from the end triggers a refresh, which is why onPullDownToRefresh is left
		// empty.
		mMyPresentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mMyPresentListView.setPullToRefreshOverScrollEnabled(false);
		mMyPresentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one loaded, e.g. page 2 once the first load has
				// completed.
				reLoadDate(mPagenum);
			}
		});
		mMyPresentListView.getRefreshableView().setFastScrollEnabled(true);
		mPresentListAdapter = new MyPresentListAdapter();
		mMyPresentListView.setAdapter(mPresentListAdapter);
		
		reLoadDate(mPagenum);
	}
	
	private void reLoadDate(int page){
			BusinessController.getInstance().getMyGifts(
					AccountManager.getInstance().getLoginAccount(),page,mBoxListener);
	}

	/**
	 * One listener handles both the gift-list request and the give-back request. Each callback
	 * runs on the UI thread because it touches views, and all callbacks share mDialogFragment,
	 * which each start replaces and each end dismisses.
	 */
	BusinessController.BoxListener mBoxListener = new BusinessController.BoxListener() {
		@Override
		public void getMyGiftsStart(Account account) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(
							getApplicationContext(), getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting).show();
				}
			});
		}
		@Override
		public void getMyGiftsComplete(Account account,final MyBoxGiftBean bean, final int pagenum) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Page 1 is a fresh load, so earlier rows are dropped, while later pages are
					// appended. After page 1 returns, mPagenum becomes 2; after page 2, it becomes
					// 3.
					if (pagenum == 1) {
						allList.clear();
					}
					mBoxPresentBean = bean;
					if(mBoxPresentBean.itemList != null){
						allList.addAll(mBoxPresentBean.itemList);
					}
					// onRefreshComplete resets the pull-up indicator. The fail callback calls it
					// too, so the list never stays in its refreshing state.
					mMyPresentListView.onRefreshComplete();
					mPresentListAdapter.notifyDataSetChanged();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					mPagenum++;
				}
			});	
		}
		@Override
		public void getMyGiftsFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					mMyPresentListView.onRefreshComplete();
				}});	
		}
		@Override
		public void returnPresentStart(Account account) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(
							getApplicationContext(), getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting).show();
				}});	
		}
		@Override
		public void returnPresentComplete(Account account) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// A successful give-back only shows a message; the gift list is not reloaded.
					Toast.makeText(BoxMyPresentActivity.this, "回赠礼物成功", Toast.LENGTH_SHORT).show();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}});	
		}
		@Override
		public void returnPresentFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(BoxMyPresentActivity.this, "回赠礼物失败", Toast.LENGTH_SHORT).show();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}});	
		}
	};
	
	private void initActionBar(){
		mActionBar.setTitle("我收到的礼物");
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});		
	}
	
	private class MyPresentListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reports zero rows if allList has not been created yet.
			return allList == null ? 0 : allList.size()	;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: child views are looked up once per inflated row and kept in a
			// ViewHolder tag, so later calls only rebind data.
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.activity_box_my_present_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.nameFrom = (TextView) convertView.findViewById(R.id.name_from);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// itemBean is final so the click listener below captures this row's gift. The listener
			// is replaced each time the row is rebound, so a recycled view never acts on an
			// earlier item.
			final ItemBean itemBean = allList.get(position);
			ImageLoadUtil.getDefault().displayImage(itemBean.icon,holder.icon,mIconDisplayConfig);
			holder.name.setText(itemBean.num+itemBean.name);
			holder.nameFrom.setText(itemBean.from_user_name);
			holder.time.setText(AndroidUtil.timeFormat1(BoxMyPresentActivity.this,itemBean.create_time));
			// Tapping status sends this gift's id to returnPresent, and the outcome comes back
			// through the returnPresent callbacks of mBoxListener.
			holder.status.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					//回赠礼物
					BusinessController.getInstance().returnPresent(
							AccountManager.getInstance().getLoginAccount(), 
							itemBean.id,
							mBoxListener);
				}});
			return convertView;
		}
		class ViewHolder{
			ImageView icon;
			TextView name;
			TextView nameFrom;
			TextView time;
			TextView status;
		}
	}
}
