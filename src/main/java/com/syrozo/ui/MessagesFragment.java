/*
 * Shows the logged-in account's chat records in a pull-to-refresh list whose rows open a user or
 * group message screen. onCreateView inflates and binds the views and keeps the inflater,
 * onActivityCreated wires the action bar, list and adapter, and onResume asks MessagingController
 * for records. mMessagingListener receives the result, replaces mChatRecordListBean on the UI
 * thread and notifies the adapter, which reads that shared list directly. Badges are refreshed
 * through MessageCountManager for the action bar and for each row.
 */
package com.syrozo.ui;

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
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.controller.MessagingController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ChatRecordBean;
import com.syrozo.http.bean.ChatRecordListBean;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.ui.message.UserMessageActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.MessageCountManager;
import com.tianyue.R;

import java.util.List;

public class MessagesFragment extends MainActivityChildFragment {

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;

	@InjectView(R.id.pull_to_refresh_listview)
	PullToRefreshListView mRecordsListView;

	Account mLoginAccount;

	/**
	 * Rounded config for row icons; onActivityCreated sets its isResetView to true before any row
	 * is drawn.
	 */
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder()
			.buildRounded();

	private RecordListAdapter mRecordsListAdapter;

	/**
	 * Records currently shown; null until the first load and after a null result, and the adapter
	 * treats null as an empty list.
	 */
	private List<ChatRecordBean> mChatRecordListBean;

	/**
	 * Inflater kept from onCreateView and used by the adapter to build rows, so rows can only be
	 * drawn after onCreateView has run.
	 */
	private LayoutInflater mLayoutInflater;

	public static MessagesFragment newInstance() {
		return new MessagesFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_messages, null);
		ButterKnife.inject(this, view);
		mLayoutInflater = inflater;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIconDisplayConfig.isResetView = true;
		// Read once here; every later load and every row badge uses this cached account.
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		mActionBar.setTitle("聊天消息");
		mActionBar.setLeftImage(R.drawable.actionbar_menu);
		// The listener is set on the action bar view itself rather than on its left image, and
		// each tap toggles the side menu.
		mActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMenuShowing()) {
					closeMenu();
				} else {
					openMenu();
				}
			}
		});
		refreshMessageCount();

		// Only pulling down from the top triggers a refresh, which reloads records through
		// reLoadMessageData.
		mRecordsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRecordsListView.setPullToRefreshOverScrollEnabled(false);
		mRecordsListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						reLoadMessageData();
					}
				});
		mRecordsListView.getRefreshableView().setDrawingCacheEnabled(false);
		mRecordsListView.getRefreshableView().setCacheColorHint(0);
		mRecordsListView.getRefreshableView().setSelector(R.color.transparent);

		mRecordsListAdapter = new RecordListAdapter();
		mRecordsListView.setAdapter(mRecordsListAdapter);
		mRecordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 1 launches UserMessageActivity and type 2 GroupMessageActivity, each with
				// the record's id, name and icon; a tap on any other type does nothing.
				ChatRecordBean bean = ((ChatRecordBean) parent.getAdapter().getItem(position));
				if (bean.type == 1)
					UserMessageActivity.launch(getActivity(), bean.id, bean.name,bean.icon);
				else if (bean.type == 2){
					GroupMessageActivity.launch(getActivity(), bean.id,bean.name,bean.icon);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		reLoadMessageData();
		refreshMessageCount();
	}

	public void refreshMessageCount() {
		View viewBadgerRoot = mActionBar.getLeftView();
		MessageCountManager.getInstance().refreshCount(viewBadgerRoot);
	}
	
	/**
	 * Results arrive through mMessagingListener, not as a return value; both its complete and fail
	 * callbacks stop the refresh indicator.
	 */
	public void  reLoadMessageData() {
		MessagingController.getInstance().getChatRecords(mLoginAccount,
				mMessagingListener);

	}

	private MessagingController.MessagingListener mMessagingListener = new MessagingController.MessagingListener() {

		@Override
		public void getChatRecordsStart() {

		}

		@Override
		public void getChatRecordsComplete(final ChatRecordListBean bean) {
			// The list and adapter are updated through runOnUiThread because views may only be
			// touched on the UI thread; a null result empties the list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (bean != null) {
						mChatRecordListBean = bean.records;
					} else
						mChatRecordListBean = null;
					mRecordsListAdapter.notifyDataSetChanged();
					mRecordsListView.onRefreshComplete();
				}
			}, 300);
		}

		@Override
		public void getChatRecordsFail(SyroZoException e) {
			// On failure the previous records stay on screen and only the refresh indicator is
			// stopped.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mRecordsListView.onRefreshComplete();
				}
			}, 300);
		}
	};

	private class RecordListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so with no data the list view asks for no rows at all.
			return mChatRecordListBean == null ? 0 : mChatRecordListBean.size();
		}

		@Override
		public ChatRecordBean getItem(int position) {
			return mChatRecordListBean == null ? null : mChatRecordListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds a row's child views in the row's tag so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {

			ImageView icon;
			TextView name;
			TextView lastmsg;
			ViewGroup root;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.fragment_messages_list_item, null);
				holder = new ViewHolder();
				holder.root = (ViewGroup) convertView.findViewById(R.id.viewbadger_layout);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.lastmsg = (TextView) convertView.findViewById(R.id.lastmsg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// getView is only asked for positions below getCount, so the list is non-null here.
			final ChatRecordBean bean = mChatRecordListBean.get(position);

			ImageLoadUtil.getDefault().displayImage(bean.icon, holder.icon,  mIconDisplayConfig);
			holder.name.setText(bean.name);
			// Cleared first because a recycled row still holds the previous text; type 1 shows the
			// message text, types 2 to 9 a fixed label each, and any other type leaves it blank.
			holder.lastmsg.setText("");
			if (bean.lastMsg != null) {
				if (bean.lastMsg.type == 1)
					holder.lastmsg.setText(bean.lastMsg.msg);
				else if (bean.lastMsg.type == 2)
					holder.lastmsg.setText("图片");
				else if (bean.lastMsg.type == 3)
					holder.lastmsg.setText("语音");
				else if (bean.lastMsg.type == 4)
					holder.lastmsg.setText("视频");
				else if (bean.lastMsg.type == 5)
					holder.lastmsg.setText("位置");
				else if (bean.lastMsg.type == 6)
					holder.lastmsg.setText("掌声");
				else if (bean.lastMsg.type == 7)
					holder.lastmsg.setText("鲜花");
				else if (bean.lastMsg.type == 8)
					holder.lastmsg.setText("么么哒");
				else if (bean.lastMsg.type == 9)
					holder.lastmsg.setText("表情");
			}
			
			View viewBadgerRoot = holder.root;
			// This row's badge count is looked up with the account, the record id and the record
			// type.
			MessageCountManager.getInstance().refreshCount(viewBadgerRoot, mLoginAccount, bean.id, bean.type);
			
			return convertView;
		}

	}

}
