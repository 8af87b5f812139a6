/*
 * Shows the members of one topic group in a four-column pull-to-refresh grid and lets the user
 * leave the group. onCreate reads the group id, binds the views and wires the handlers. Pulls
 * request pages through BusinessController, and the callbacks in mTopicListener merge each result
 * into mTopicUserListBean, which the inner adapter reads for its count and cells. mPageNo is
 * shared by the pull handlers and the callbacks, so the page arithmetic spans both. Leaving
 * deletes the group on the server, then removes its local chat record and finishes with a result
 * code.
 */
package com.syrozo.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.controller.MessagingController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ChatRecordBean;
import com.syrozo.http.bean.GroupUserListBean;
import com.syrozo.http.bean.UserBean;
import com.syrozo.ui.space.MySpaceActivity;
import com.syrozo.ui.space.OtherSpaceActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

public class GroupUserGridActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.pull_to_refresh_gridview)
	PullToRefreshGridView mPullToRefreshGridView;
	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	@InjectView(R.id.exit_chat)
	TextView mExitChatButton;

	private TopicUserListAdapter mTopicsUserListAdapter;
	Account mLoginAccount;
	/**
	 * -1 means no group; onCreate replaces it with the intent extra, or finishes when the value
	 * stays negative.
	 */
	int mTargetGroupId = -1;
	/**
	 * Page size sent with every member request.
	 */
	private int mPageSize = 20;
	/**
	 * One-based number of the last page requested: set to 1 by a pull down, raised before each
	 * pull up and lowered again if that request fails, so after one pull down and two pull ups it
	 * is 3.
	 */
	private int mPageNo = 1;
	/**
	 * Accumulated member list, null until the first successful load; both the adapter and the item
	 * click index into its users list.
	 */
	private GroupUserListBean mTopicUserListBean;
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder()
			.buildRounded();
	private LayoutInflater mLayoutInflater;

	/**
	 * Starts this screen for a result and passes the group id under the key that onCreate reads
	 * back.
	 */
	public static void launch(Activity activity, int requestCode,
			int targetGroupId) {
		activity.startActivityForResult(new Intent(activity,
				GroupUserGridActivity.class)
				.putExtra("GroupId", targetGroupId), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicuserlist);
		// Failed and pending avatar loads both show the default space image.
		mIconDisplayConfig.loadFailImageRes = R.drawable.default_space;
		mIconDisplayConfig.stubImageRes = R.drawable.default_space;
		// Injection must follow setContentView because the injector finds the views in the
		// inflated layout.
		ButterKnife.inject(this);
		mTargetGroupId = getIntent().getIntExtra("GroupId", -1);
		// A missing extra yields -1, so the screen closes before any request or listener is set
		// up.
		if (mTargetGroupId < 0) {
			finish();
			return;
		}
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		mLayoutInflater = LayoutInflater.from(this);
		mExitChatButton.setOnClickListener(this);
		mActionBar.setTitle("成员列表");
		mActionBar.setLeftImage(R.drawable.actionbar_back);

		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mPullToRefreshGridView.getRefreshableView().setSelector(
				R.color.transparent);
		// BOTH allows a pull down for a fresh first page and a pull up for the next page.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting mPageNo here tells the completion callback to replace the list
						// rather than append to it.
						mPageNo = 1;
						BusinessController.getInstance().getTopicGroupUsers(
								mLoginAccount, mTargetGroupId, 1, mPageSize,
								mTopicListener);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The pre-increment advances the shared counter before the request, so the
						// callback sees a value above 1 and appends.
						BusinessController.getInstance().getTopicGroupUsers(
								mLoginAccount, mTargetGroupId, ++mPageNo,
								mPageSize, mTopicListener);
					}
				});
		mPullToRefreshGridView.getRefreshableView().setNumColumns(4);
		mPullToRefreshGridView.getRefreshableView().setFastScrollEnabled(true);
		mTopicsUserListAdapter = new TopicUserListAdapter();
		mPullToRefreshGridView.setAdapter(mTopicsUserListAdapter);
		mPullToRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Grid positions map one-to-one onto the loaded users list, the same list
						// the adapter draws from.
						UserBean userBean = mTopicUserListBean.users
								.get(position);
						int uid = userBean.uid;
						String img = userBean.avatar;
						String name = userBean.nickname;
						// Tapping one's own cell opens the own-space screen; any other member's
						// space opens with their uid, nickname and avatar.
						if (uid == mLoginAccount.getUid()) {
							MySpaceActivity.lanuch(GroupUserGridActivity.this);
						} else {
							OtherSpaceActivity.launch(
									GroupUserGridActivity.this, uid, name, img);
						}

					}
				});
		// Puts the grid into its refreshing state so the first page loads without a gesture. It
		// goes through BaseActivity's two-argument runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshGridView.setRefreshing(true);
			}
		}, 300);
	}

	@Override
	public void onClick(View arg0) {
		// Only the exit button is registered with this listener, and its id is checked before the
		// group is left.
		if (arg0.getId() == mExitChatButton.getId()) {
			BusinessController.getInstance().delTopicGroup(mLoginAccount,
					mTargetGroupId, new BusinessController.TopicListener() {

						// Kept between callbacks so the completion and failure handlers can
						// dismiss the dialog shown in delTopicStart.
						DialogFragment dialogFragment;

						@Override
						public void delTopicStart(Account account) {
							// The progress dialog cannot be cancelled by back or an outside touch,
							// so it stays until a completion or failure callback dismisses it.
							dialogFragment = ((ProgressDialogFragment.ProgressDialogBuilder) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
									.createBuilder(getApplicationContext(),
											getSupportFragmentManager())
									.setCancelable(false))
									.setCancelableOnTouchOutside(false))
									.setMessage(R.string.dialog_waitting_3)
									.show();
						}

						@Override
						public void delTopicComplete(Account account) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialogFragment.dismiss();
									// After the server removal, the local chat record for this
									// group is deleted too, identified by the group id and type 2,
									// with no listener.
									ChatRecordBean delChatBean = new ChatRecordBean();
									delChatBean.id = mTargetGroupId;
									delChatBean.type = 2;
									MessagingController.getInstance()
											.delChatRecord(mLoginAccount,
													delChatBean, null);
									// Set only after a successful removal, so the launcher
									// receives 280 only in that case.
									setResult(280);
									finish();
								}
							});
						}

						@Override
						public void delTopicFail(Account account,
								SyroZoException syroZoException) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialogFragment.dismiss();
									// On failure the screen stays open with its member list
									// unchanged.
									Toast.makeText(
											GroupUserGridActivity.this,
											"退出同萌失败", Toast.LENGTH_SHORT)
											.show();
								}
							});

						}
					});
		}
	}

	private BusinessController.TopicListener mTopicListener = new BusinessController.TopicListener() {

		@Override
		public void getTopicUsersStart(Account account) {

		}

		@Override
		public void getTopicUsersComplete(Account account,
				final GroupUserListBean topicUserListBean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Page 1, or no earlier list, replaces the whole bean; a later page appends
					// its users and copies its page number. Example: page 1 brings 20 users and
					// page 2 brings 5, so the grid shows 25 cells.
					if (mPageNo == 1 || mTopicUserListBean == null) {
						mTopicUserListBean = topicUserListBean;
					} else {
						mTopicUserListBean.pageno = topicUserListBean.pageno;
						if (topicUserListBean.users != null)
							mTopicUserListBean.users
									.addAll(topicUserListBean.users);
					}
					// The total always comes from the newest response and is shown in the title,
					// whatever number of users is loaded.
					mTopicUserListBean.amount = topicUserListBean.amount;
					mActionBar.setTitle("成员" + mTopicUserListBean.amount + "人");
					mTopicsUserListAdapter.notifyDataSetChanged();
					// Stops the spinner for either pull direction.
					mPullToRefreshGridView.onRefreshComplete();
				}
			}, 300);
		}

		@Override
		public void getTopicUsersFail(Account account,
				SyroZoException syroZoException) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On failure the spinner stops and a failed pull-up's page number is taken
					// back. Loaded users are left as they are.
					if (mPageNo > 1)
						mPageNo--;
					mPullToRefreshGridView.onRefreshComplete();
				}
			}, 300);
		}
	};

	private class TopicUserListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No list, or no users in it, yields zero cells, which covers the time before the
			// first load.
			return (mTopicUserListBean != null && mTopicUserListBean.users != null) ? mTopicUserListBean.users
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// This returns null and getItemId returns 0; the item click listener reads the list
			// directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled cells reuse their ViewHolder from the tag, skipping the inflate and
			// findViewById calls.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.activity_topic_user_gird_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UserBean userBean = mTopicUserListBean.users.get(position);
			// Every bind loads the avatar again with the rounded config, so a recycled cell gets
			// the current user's image.
			ImageLoadUtil.getDefault().displayImage(userBean.avatar,
					viewHolder.icon, mIconDisplayConfig);
			viewHolder.name.setText(userBean.nickname);
			return convertView;
		}

		/**
		 * Caches a cell's avatar and name views, stored as the cell's tag.
		 */
		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}

}
