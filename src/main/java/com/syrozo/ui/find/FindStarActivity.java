/*
 * Shows star entries in a pull-to-refresh list, and tapping a row opens StarDetailActivity with
 * that entry's icon, name and number. The activity owns mArrayList, and the inner adapter reads it
 * directly, so rows show whatever the array holds when they are drawn. onCreate sets the layout,
 * injects views, then sets up the action bar and the list in that order, because both steps use
 * injected fields.
 */
package com.syrozo.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.BaseActivity;
import com.syrozo.http.bean.FindStarBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import java.util.ArrayList;

public class FindStarActivity extends BaseActivity {
	@InjectView(R.id.pull_to_refresh_listview)PullToRefreshListView mFindStarListView;
	@InjectView(R.id.action_bar) TwoImageActionBar mActionBar;
	
	/**
	 * Backing data for the adapter; it is final, so the adapter's reference to it never changes,
	 * only its contents.
	 */
	private final ArrayList<FindStarBean> mArrayList= new ArrayList<FindStarBean>();
	
	private FindStarListAdapter mFindStarListAdapter;
	
	private LayoutInflater mLayoutInflater;
	
	/**
	 * One rounded display setting shared by every row's icon.
	 */
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, FindStarActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Injection below needs this layout to contain the pull_to_refresh_listview and action_bar
		// ids.
		setContentView(R.layout.activity_find_nearby);
		ButterKnife.inject(this);
		initActionBar();
		
		initView();
		
	}

	private void initView() {
		// The inflater is created before setAdapter so that getView can inflate rows from the
		// first draw.
		mLayoutInflater = LayoutInflater.from(this);
		// BOTH lets the user pull from the top and from the bottom, which reach
		// onPullDownToRefresh and onPullUpToRefresh respectively.
		mFindStarListView.setMode(PullToRefreshBase.Mode.BOTH);
		mFindStarListView.setPullToRefreshOverScrollEnabled(false);
		mFindStarListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		mFindStarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through the inner ListView's getItemAtPosition, rather than
				// mArrayList.get, lets the ListView map its own position to the adapter item.
				FindStarBean mFindStarBean = (FindStarBean) mFindStarListView.getRefreshableView().getItemAtPosition(position);
				StarDetailActivity.lanuch(FindStarActivity.this, mFindStarBean.icon,mFindStarBean.name,mFindStarBean.number);
			}
		});
		
		mFindStarListView.getRefreshableView().setFastScrollEnabled(true);
		mFindStarListAdapter = new FindStarListAdapter();
		
		mFindStarListView.setAdapter(mFindStarListAdapter);
		
		// Placeholder entries
		for (int i =0 ;i<10; i++) {
			FindStarBean findStarBean = new FindStarBean();
			findStarBean.name = "张亮";
			findStarBean.number = 1000;
			mArrayList.add(findStarBean);
		}
	}

	private void initActionBar() {
		mActionBar.setTitle("明星列表");
		mActionBar.setRightImageVisibility(View.GONE);
		
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private class FindStarListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count always follows mArrayList's current size.
			return mArrayList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The id is just the row position.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the five findViewById
			// lookups run only when a row is first inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.activity_find_findstar_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.topic = (TextView) convertView.findViewById(R.id.topic);
				holder.group = (TextView) convertView.findViewById(R.id.join_group);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			FindStarBean findStarBean = mArrayList.get(position);
			
			// This runs on every bind, including recycled rows, so the image view is pointed at
			// the current entry's icon.
			ImageLoadUtil.getDefault().displayImage(findStarBean.icon, holder.icon, mIconDisplayConfig);
			
			holder.name.setText(findStarBean.name);
			// The number is joined to a fixed suffix, so for example 1000 becomes "1000人参与".
			holder.number.setText(findStarBean.number + "人参与");
			
			// New listeners are attached on every bind and replace those set for the row's
			// previous position.
			holder.topic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			holder.group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			
			
			return convertView;
		}
		
		/**
		 * Caches one row's child views and is stored as that row's tag.
		 */
		class ViewHolder {
			ImageView icon;
			TextView name;
			TextView number;
			TextView topic;
			TextView group;
		}
	}
}
