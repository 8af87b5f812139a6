/*
 * Shows another user's profile page. onCreate reads the target's id, name and icon from the
 * intent, binds the views, then asks BusinessController for the user's info and for whether they
 * are already a friend. The listeners' callbacks post their UI changes through runOnUiThread. A
 * successful user-info result fills the profile fields and the honor grid, then requests the
 * user's top records with the same listener. Those records drive the crown counts and the showbill
 * click. The friend button's label, set by the friend callbacks, decides whether a click adds or
 * deletes the friend.
 */
package com.syrozo.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.controller.BusinessController.FriendListener;
import com.syrozo.controller.BusinessController.UserListener;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.GetUserInfoBean;
import com.syrozo.http.bean.HonorBean;
import com.syrozo.http.bean.TopRecordBean;
import com.syrozo.http.bean.TopRecordListBean;
import com.syrozo.http.bean.UserBean;
import com.syrozo.ui.message.UserMessageActivity;
import com.syrozo.ui.widget.UserIconView2;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.List;

/**
 * @category 他人空间
 */
public class OtherSpaceActivity extends BaseActivity implements OnClickListener {
	@InjectView(R.id.action_bar) TwoImageActionBar mActionBar;
	@InjectView(R.id.ll_honor) LinearLayout mHonorView;
	@InjectView(R.id.honor_gridview) GridView mHonorGridView;
	@InjectView(R.id.level_text) TextView mLevelText;
	@InjectView(R.id.level_image) ImageView mLevelImage;
	@InjectView(R.id.sex_image) ImageView mSexImage;
	@InjectView(R.id.level_text) TextView mLevel;
	@InjectView(R.id.account_vip) TextView mVip;
	@InjectView(R.id.listenNum) TextView mListenNum;
	@InjectView(R.id.fansNum) TextView mFansNum;
	@InjectView(R.id.showbill) LinearLayout mShowbillView;
	@InjectView(R.id.usericon) UserIconView2 mIconImageView;
	@InjectView(R.id.chat) TextView mChatButton;
	@InjectView(R.id.add_delete_friend) TextView mAddOrDeleteFriendButton;
	@InjectView(R.id.crown_1_num) TextView mCrownNumView1;
	@InjectView(R.id.crown_2_num) TextView mCrownNumView2;
	@InjectView(R.id.crown_3_num) TextView mCrownNumView3;
	@InjectView(R.id.crow1) ImageView mCrowView1;
	@InjectView(R.id.crow2) ImageView mCrowView2;
	@InjectView(R.id.crow3) ImageView mCrowView3;
	/**
	 * Progress dialog shown by addFriendStart and delFriendStart, and dismissed by the matching
	 * complete or fail callback. It stays null until the first start callback.
	 */
	private DialogFragment mDialogFragment;
	/**
	 * Set on the callback's thread in getMyTopRecordComplete and read by the showbill click in
	 * onClick. It stays null until the top records arrive.
	 */
	protected TopRecordListBean mTopRecordListBean;

	/**
	 * Assigned in initView and used by HonorListAdapter.getView. The adapter is only created after
	 * initView, so the inflater is set by then.
	 */
	private LayoutInflater inflater;

	/**
	 * This initial value is always overwritten in onCreate by the intent extra, which becomes -1
	 * when the extra is missing.
	 */
	int mTargetUserId = 3;
	String mTargetUserName;
	String mTargetUserIcon;

	Account mLoginAccount;

	/**
	 * Taken from the user-info response. HonorListAdapter reads it for both its count and its
	 * images.
	 */
	List<HonorBean> mHonorList;
	UserBean mUserBean;

	/**
	 * The extra keys written here must match the ones onCreate reads back.
	 */
	public static void launch(Context activity, int userid, String userName, String userIcon) {
		activity.startActivity(new Intent(activity, OtherSpaceActivity.class).putExtra("UserId", userid).putExtra("UserName", userName).putExtra("UserIcon", userIcon));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherspace);
		// -1 serves as the missing-id marker that the check below tests for.
		mTargetUserId = getIntent().getIntExtra("UserId", -1);
		mTargetUserName = getIntent().getStringExtra("UserName");
		mTargetUserIcon = getIntent().getStringExtra("UserIcon");
		// Finishes before views are bound. The return stops the init methods from running against
		// null view fields.
		if (mTargetUserId < 0) {
			finish();
			return;
		}
		// Must run before initActionBar, initView and initData, since all of them use the bound
		// fields.
		ButterKnife.inject(this);
		// The login account is passed with every BusinessController request that this screen
		// makes.
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		initActionBar();
		initView();
		initData();
	}

	private void initActionBar() {
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setTitle(mTargetUserName);
		mActionBar.setLeftImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/** 初始化View */
	private void initView() {
		// 荣誉郭的listview
		inflater = getLayoutInflater();
		// 头像view
		ImageLoadUtil.getDefault().displayImage(mTargetUserIcon, mIconImageView.getIconImageView());
		// The friend button gets no listener here. isFriendComplete attaches it once the friend
		// status is known.
		mChatButton.setOnClickListener(this);
		mShowbillView.setOnClickListener(this);
	}

	/** 初始化数据view */
	private void initData() {
		// These two requests are independent, and their results come back only through the two
		// listener fields.
		BusinessController.getInstance().getUserInfo(mLoginAccount, mTargetUserId, mUserListener);
		BusinessController.getInstance().isFriend(mLoginAccount, mTargetUserId, mFriendListener);
	}

	@Override
	public void onClick(View arg0) {
		// Ignores a click that comes too soon after the previous one, so a double tap does not
		// send two requests.
		if (AndroidUtil.isFastDoubleClick()) {
			return;
		}
		if (arg0.getId() == mAddOrDeleteFriendButton.getId()) {
			// The label is the only state that records the friend status. It is written by
			// isFriendComplete, addFriendComplete and delFriendComplete.
			if (mAddOrDeleteFriendButton.getText().equals("添加好友")) {
				BusinessController.getInstance().addFriend(mLoginAccount, mTargetUserId, mFriendListener);
			} else {
				BusinessController.getInstance().delFriend(mLoginAccount, mTargetUserId, mFriendListener);
			}
		} else if (arg0.getId() == mChatButton.getId()) {
			UserMessageActivity.launch(this, mTargetUserId, mTargetUserName, mTargetUserIcon);
		} else if (arg0.getId() == mShowbillView.getId()) {
			// All three are needed. Top records are requested only after user info succeeds, so a
			// click before then shows the toast.
			if (mUserBean != null && mTopRecordListBean != null && mTopRecordListBean.myRecords != null) {
				OtherSpaceShowbillActivity.launch(this, mUserBean, mTopRecordListBean, 0);
			} else {
				ToastUtils.show(this, "没有得过皇冠，就还没有海报哦~");
			}
		}
	}

	/**
	 * Draws the honor images in the grid straight from mHonorList. getItem returns null, and
	 * isEnabled returns false, so grid items cannot be clicked.
	 */
	public class HonorListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives an empty grid rather than a NullPointerException.
			return mHonorList == null ? 0 : mHonorList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates the item layout on each call and loads the image URL from the honor's img
			// field.
			View view = inflater.inflate(R.layout.activity_otherspace_honorlist_item, null);
			ImageView mHonorView = (ImageView) view.findViewById(R.id.honor_icon);
			ImageLoadUtil.getDefault().displayImage(mHonorList.get(position).img, mHonorView);
			View bottomLine = view.findViewById(R.id.bottom_line);
			// Hides the bottom line from position (count-1)/5*5 onward. With 12 honors, 11/5*5 = 10,
			// so positions 10 and 11 lose it. With exactly 10, 9/5*5 = 5, so positions 5 to 9
			// lose it.
			if (position >= (getCount() - 1) / 5 * 5) {
				bottomLine.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Shared by the isFriend, addFriend and delFriend requests, so the add and delete paths reuse
	 * the same dialog field and button.
	 */
	FriendListener mFriendListener = new FriendListener() {

		@Override
		public void isFriendComplete(Account account, final boolean isFriend) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFriend) {
						mAddOrDeleteFriendButton.setText("删除好友");
					} else {
						mAddOrDeleteFriendButton.setText("添加好友");
					}
					// Attaching the listener only here means the button does nothing until the
					// friend status has loaded.
					mAddOrDeleteFriendButton.setOnClickListener(OtherSpaceActivity.this);
				}
			});
		}

		@Override
		public void addFriendStart(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The returned dialog is stored so that the complete or fail callback can
					// dismiss it. It cannot be cancelled by touching outside it.
					mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false)
						.setMessage(R.string.dialog_waitting).show();
				}
			});
		}

		@Override
		public void addFriendComplete(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					// Flipping the label makes the next click take the delete path.
					mAddOrDeleteFriendButton.setText("删除好友");
					ToastUtils.show(OtherSpaceActivity.this, "添加好友成功");
				}
			});
		}

		@Override
		public void addFriendFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					Toast.makeText(getApplicationContext(), "添加好友失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void delFriendStart(Account account) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false)
						.setMessage(R.string.dialog_waitting).show();
				}
			});
		}

		@Override
		public void delFriendComplete(Account account) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					mAddOrDeleteFriendButton.setText("添加好友");
					ToastUtils.show(OtherSpaceActivity.this, "删除好友成功");
				}
			}, 1000L);
		}

		@Override
		public void delFriendFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					Toast.makeText(getApplicationContext(), "删除好友失败", Toast.LENGTH_SHORT).show();
				}
			}, 1000L);
			// Runs on the callback's own thread, outside the posted runnable.
			Log.i("otherspace", "删除好友失败" + e.getMessage());
		}

		@Override
		public void isFriendFail(Account account, SyroZoException e) {
			// Only logs the error. The button therefore never gets a click listener, and adding or
			// deleting stays unavailable.
			Log.i("otherspace", "判断是否好友失败" + e.getMessage());
		}
	};

	/** 个人信息更新回调 */
	UserListener mUserListener = new UserListener() {
		@Override
		public void getUserInfoStart(Account account) {}

		@Override
		public void getUserInfoComplete(Account account, final GetUserInfoBean bean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Stored so that the showbill click can pass it to OtherSpaceShowbillActivity.
					mUserBean = bean.user;
					mVip.setText("VIP " + mUserBean.vip);
					mListenNum.setText("同萌：" + mUserBean.listenNum + "个");
					mFansNum.setText("萌友：" + mUserBean.fansNum + "人");
					// Sex 0 shows the girl image, and any other value shows the boy image.
					if (mUserBean.sex == 0) {
						mSexImage.setImageResource(R.drawable.space_sex_girl);
					} else {
						mSexImage.setImageResource(R.drawable.space_sex_boy);
					}
					mLevel.setText(mUserBean.levelName);

					mHonorList = mUserBean.honors;
					// With no honors, the grid keeps its layout height and never gets an adapter.
					if (mHonorList != null && mHonorList.size() > 0) {
						mIconImageView.setHonors(mHonorList);// 头像上展示的
						// One row per started group of five honors, at 44dp each. With 12 honors:
						// (12+4)/5 = 3 rows, 132dp. With 10: 2 rows.
						int line = (mHonorList.size() + 4) / 5;
						LayoutParams layoutParams = mHonorView.getLayoutParams();
						layoutParams.height = AndroidUtil.dp2px(OtherSpaceActivity.this, 44.0F) * line;
						mHonorView.setLayoutParams(layoutParams);
						HonorListAdapter adapter = new HonorListAdapter();
						mHonorGridView.setAdapter(adapter);
					}
					// After setHonors, which hides the crown (UserIconView2.setHonors).
					mIconImageView.setVip(mUserBean.vip);
					ImageLoadUtil.getDefault().displayImage(mUserBean.levelImg, mLevelImage);
					// Top records are only fetched after user info succeeds, using the uid from
					// the response rather than mTargetUserId.
					BusinessController.getInstance().getMyTopRecord(mLoginAccount, mUserBean.uid, mUserListener);
				}
			});
		}

		@Override
		public void getUserInfoFail(Account account, SyroZoException e) {
			Log.i("otherspace", "获取个人资料失败" + e.getMessage());
		}

		@Override
		public void getMyTopRecordStart(Account account) {}

		@Override
		public void getMyTopRecordComplete(Account account, final TopRecordListBean listBean) {
			// Assigned before posting, so it is set on the callback's thread as soon as the data
			// arrives.
			mTopRecordListBean = listBean;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					List<TopRecordBean> list = listBean.myRecords;
					int mCrownNum1 = 0;
					int mCrownNum2 = 0;
					int mCrownNum3 = 0;
					// Counts records by their sort value, and any value other than 1, 2 or 3 is
					// ignored. For example, sorts [1, 1, 3, 5] give counts of 2, 0 and 1.
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).sort == 1) {
								mCrownNum1++;
							} else if (list.get(i).sort == 2) {
								mCrownNum2++;
							} else if (list.get(i).sort == 3) {
								mCrownNum3++;
							}
						}
					}
					mCrownNumView1.setText(mCrownNum1 + "");
					mCrownNumView2.setText(mCrownNum2 + "");
					mCrownNumView3.setText(mCrownNum3 + "");
					// A crown image is only set when its count is above zero. A count of zero
					// leaves the layout's default background.
					if (mCrownNum1 > 0) {
						mCrowView1.setBackgroundResource(R.drawable.space_crow1);
					}
					if (mCrownNum2 > 0) {
						mCrowView2.setBackgroundResource(R.drawable.space_crow2);
					}
					if (mCrownNum3 > 0) {
						mCrowView3.setBackgroundResource(R.drawable.space_crow3);
					}
				}
			});
		}

		@Override
		public void getMyTopRecordFail(Account account, SyroZoException e) {}
	};
}
