/*
 * Shows the logged-in user's personalization page: level, score progress, honor badges, VIP tier
 * and crown counts. onCreate binds the views, reads the cached Account and fills the screen from
 * it. It then issues a user-info request and a top-record request through BusinessController, and
 * the single mUserListener answers both. The top-record reply sets the crown counts and
 * mTopRecordListBean, which onClick checks before opening a crown's showbill. Tapping an honor
 * cell sends an addHonor request; on success, that honor's wear flag is toggled, the account is
 * saved and a SpaceChangeEvent is posted.
 */
package com.syrozo.ui.space;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.event.SpaceChangeEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.GetUserInfoBean;
import com.syrozo.http.bean.HonorBean;
import com.syrozo.http.bean.TopRecordBean;
import com.syrozo.http.bean.TopRecordListBean;
import com.syrozo.ui.WebViewActivity;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.TL;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class EditMySpaceHeadLineActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.headline_action_bar)
	TwoImageActionBar mActionBar;
	@InjectView(R.id.headline_ll_honor)
	RelativeLayout mHonorView;
	@InjectView(R.id.headline_user_icon)
	UserIconView mUserIconView;
	@InjectView(R.id.vip1)
	TextView mVip1;
	@InjectView(R.id.vip1_text)
	TextView mVipText1;
	@InjectView(R.id.vip2)
	TextView mVip2;
	@InjectView(R.id.vip2_text)
	TextView mVipText2;
	@InjectView(R.id.vip3)
	TextView mVip3;
	@InjectView(R.id.vip3_text)
	TextView mVipText3;
	@InjectView(R.id.headline_member)
	TextView mHeadlineMemberView;
	@InjectView(R.id.headline_honer_gridview)
	GridView mHonorGridView;
	@InjectView(R.id.myspace_crown1_image)
	ImageView mCrowView1;
	@InjectView(R.id.myspace_crown2_image)
	ImageView mCrowView2;
	@InjectView(R.id.myspace_crown3_image)
	ImageView mCrowView3;
	@InjectView(R.id.myspace_crown1_tv)
	TextView mCrownNumView1;
	@InjectView(R.id.myspace_crown2_tv)
	TextView mCrownNumView2;
	@InjectView(R.id.myspace_crown3_tv)
	TextView mCrownNumView3;
	@InjectView(R.id.myspace_fans_level_image)
	ImageView levelImage;
	@InjectView(R.id.myspace_showbill)
	LinearLayout mMySpaceShowbillView;// 海报

	@InjectView(R.id.headline_level_progress)
	ProgressBar progressBar;
	@InjectView(R.id.headline_score)
	TextView scoreText;

	// This is bound to the same id as levelImage, so both fields hold one ImageView and initView
	// loads getLevelImage into it.
	@InjectView(R.id.myspace_fans_level_image)
	ImageView levelImg;
	@InjectView(R.id.myspace_fans_level_tv)
	TextView levelText;
	@InjectView(R.id.level_point)
	LinearLayout mLevelPointView;
	@InjectView(R.id.ll_level)
	LinearLayout mLevelView;
	@InjectView(R.id.topline_point)
	LinearLayout mToplinePointView;
	@InjectView(R.id.honor_point)
	LinearLayout mHonorPointView;
	@InjectView(R.id.member_point)
	LinearLayout mMemberPointView;

	// Stays null until getMyTopRecordComplete runs, and onClick treats null as having no showbill
	// to open.
	protected TopRecordListBean mTopRecordListBean;

	// Set in onCreate from AccountManager. Every request and all of initView dereference it, so it
	// must be non-null before initData is called.
	public Account mAccount;
	// The list taken from the account's getHonor. The adapter, onItemClick and addHonorComplete
	// read it by grid index and change its wear flags in place.
	public List<HonorBean> mHonorList;
	public ProgressDialogFragment mDialogFragment;

	public static void lanuch(Context context) {
		Intent intent = new Intent(context,
				EditMySpaceHeadLineActivity.class);
		context.startActivity(intent);
	}

	// 皇冠数
	private int mCrownNum1;
	// Together with mCrownNum1, these count top records of crown rank 1, 2 and 3. They restart
	// from zero on each top-record reply, and onClick opens a showbill only for a rank whose count
	// is above zero.
	private int mCrownNum2;
	private int mCrownNum3;
	public HonorListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_myspace_headline);
		// Must run after setContentView, because the ids are looked up in the inflated layout. It
		// must also run before initActionBar and initView, which use the bound fields.
		ButterKnife.inject(this);
		initActionBar();
		// initData and initView call methods on mAccount, so this assignment must come first. A
		// null login account would make mAccount.getUid() throw.
		mAccount = AccountManager.getInstance().getLoginAccount();
		initData();
		// Draws from the cached account straight away. The user-info reply later updates and saves
		// the account, but it does not redraw these views.
		initView();
		// 获取海报数量
		BusinessController.getInstance().getMyTopRecord(mAccount,
				mAccount.getUid(), mUserListener);
		mUserIconView.getIconBgImageView().setVisibility(View.GONE);
		mLevelView.setOnClickListener(this);
		mToplinePointView.setOnClickListener(this);
		mCrowView1.setOnClickListener(this);
		mCrowView2.setOnClickListener(this);
		mCrowView3.setOnClickListener(this);

		mLevelPointView.setOnClickListener(this);
		mHonorPointView.setOnClickListener(this);
		mMemberPointView.setOnClickListener(this);
	}

	private void initActionBar() {
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setTitle("个性化");
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void initData() {
		BusinessController.getInstance().getUserInfo(mAccount,
				mAccount.getUid(), mUserListener);
	}

	private void initView() {
		// 设置等级img 等级 经验值
		levelText.setText(mAccount.getLevelName());
		ImageLoadUtil.getDefault().displayImage(mAccount.getLevelImage(),
				levelImg);
		// 设置荣誉
		mHonorList = mAccount.getHonor();
		ImageLoadUtil.getDefault().displayImage(mAccount.getIcon(),
				mUserIconView.getIconImageView());
		mUserIconView.setHonors(mHonorList);
		mUserIconView.setVip(mAccount.getVip());
		// 设置成长等级勋章
		ImageLoadUtil.getDefault().displayImage(mAccount.getLevelImage(),
				levelImage);
		// Any exception in this block is swallowed, which leaves adapter null and the grid without
		// an item click listener.
		try {
			if (mHonorList != null && mHonorList.size() > 0) {
				// 设置荣誉的GridView
				int fullRows = mHonorList.size() / 5;
				int rows = mHonorList.size() % 5 == 0 ? fullRows : fullRows + 1;
				ViewGroup.LayoutParams ps = mHonorView.getLayoutParams();
				ps.height = AndroidUtil.dp2px(this, 44.0F) * rows;
				mHonorView.setLayoutParams(ps);
				adapter = new HonorListAdapter();
				mHonorGridView.setAdapter(adapter);
				mHonorGridView.setOnItemClickListener(this);
			}
		} catch (Exception e) {
		}
		levelText.setText(mAccount.getLevelName());
		ImageLoadUtil.getDefault().displayImage(mAccount.getLevelImage(),
				levelImg);
		// Progress is the percentage of the way from the current level's threshold to the next
		// one. With thresholds 100 and 300 and a score of 150, max is 200, current is 5000 and
		// process is 25. When max is 0, the integer division throws ArithmeticException, which is
		// caught, so the bar shows the default of 10.
		int max = mAccount.getNextLevelScore() - mAccount.getCurrentLevelScore();
		int current = (mAccount.getScore() - mAccount.getCurrentLevelScore()) * 100;
		int process = 10;
		try {
			process = current / max;
		} catch (Exception e) {
		}
		progressBar.setProgress(process);
		scoreText.setText(mAccount.getScore() + "/"
				+ mAccount.getNextLevelScore());

		mMySpaceShowbillView.setOnClickListener(this);

		// Tiers 1, 2 and 3 each highlight their own badge and text and set the member label. Any
		// other value, including 0, leaves the badges as laid out and hides the label while
		// keeping its space.
		int vip = mAccount.getVip();
		// vip
		if (vip == 1) {
			mVip1.setTextColor(Color.parseColor("#9b5701"));
			mVip1.setBackgroundResource(R.drawable.headline_vip1);
			mVipText1.setTextColor(Color.parseColor("#ffb525"));
			mHeadlineMemberView.setText("月费会员");
		} else if (vip == 2) {
			mVip2.setTextColor(Color.parseColor("#9b5701"));
			mVip2.setBackgroundResource(R.drawable.headline_vip1);
			mVipText2.setTextColor(Color.parseColor("#ffb525"));
			mHeadlineMemberView.setText("季费会员");
		} else if (vip == 3) {
			mVip3.setTextColor(Color.parseColor("#9b5701"));
			mVip3.setBackgroundResource(R.drawable.headline_vip1);
			mVipText3.setTextColor(Color.parseColor("#ffb525"));
			mHeadlineMemberView.setText("年费会员");
		} else {
			mHeadlineMemberView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped as a whole, so a double tap never runs any case below
		// twice.
		if (!AndroidUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.myspace_crown1_image:
				// A crown opens the showbill only after the top-record reply has arrived and
				// counted at least one record of that rank. The last argument is the rank, 1, 2 or
				// 3, passed on to OtherSpaceShowbillActivity. Otherwise a toast is shown.
				if (mAccount != null && mTopRecordListBean != null
						&& mTopRecordListBean.myRecords != null
						&& mCrownNum1 > 0) {
					OtherSpaceShowbillActivity.launch(this,
							mAccount.getUserBean(), mTopRecordListBean, 1);
				} else {
					ToastUtils.show(this, "没有得过皇冠，就还没有海报哦~");
				}
				break;
			case R.id.myspace_crown2_image:
				if (mAccount != null && mTopRecordListBean != null
						&& mTopRecordListBean.myRecords != null
						&& mCrownNum2 > 0) {
					OtherSpaceShowbillActivity.launch(this,
							mAccount.getUserBean(), mTopRecordListBean, 2);
				} else {
					ToastUtils.show(this, "没有得过皇冠，就还没有海报哦~");
				}

				break;
			case R.id.myspace_crown3_image:
				if (mAccount != null && mTopRecordListBean != null
						&& mTopRecordListBean.myRecords != null
						&& mCrownNum3 > 0) {
					OtherSpaceShowbillActivity.launch(this,
							mAccount.getUserBean(), mTopRecordListBean, 3);
				} else {
					ToastUtils.show(this, "没有得过皇冠，就还没有海报哦~");
				}
				break;
			case R.id.topline_point:
				// These three cases open a rule page in WebViewActivity, each with its own title
				// and a type query value of 1, 2 or 4.
				WebViewActivity.launch(this, "头条规则",
						"http://www.app.example/rule/redirect.jsp?type=1");
				break;
			case R.id.level_point:
				WebViewActivity.launch(this, "等级规则",
						"http://www.app.example/rule/redirect.jsp?type=2");
				break;
			case R.id.honor_point:
				WebViewActivity.launch(this, "勋章规则",
						"http://www.app.example/rule/redirect.jsp?type=4");
				break;
			case R.id.member_point:
				ToastUtils.show(this, "等级或版本不足，暂未开放此功能");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is both the grid index and the list index, because the adapter shows mHonorList
		// in order. h.position is the honor's own slot value.
		HonorBean h = mHonorList.get(position);
		int pos = h.position;

		// 未选中的荣誉点击
		if (!(mHonorList.get(position).wear == 1)) {
			// 先取消
			for (HonorBean hb : mHonorList) {
				if (hb.position == pos && hb.wear == 1) {
					hb.wear = 0;
				}
			}
			adapter.notifyDataSetChanged();

			int type = 1;
			BusinessController.getInstance().addHonor(mAccount, h.name, type,
					position, mUserListener);
		} else {
			// 取消当前点击的荣誉
			int type = 0;
			// Type 0 asks to take off the clicked honor. As with type 1, the grid index is sent
			// along and comes back to addHonorComplete.
			BusinessController.getInstance().addHonor(mAccount, h.name, type,
					position, mUserListener);

		}
	}

	// Presents mHonorList to the grid. getItem and getItemId both just return the index, and the
	// other code reads the list directly.
	public class HonorListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHonorList == null ? 0 : mHonorList.size();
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
			// A fresh cell is inflated on every call and convertView is never reused, which the
			// class-level ViewHolder suppression covers. Because the parent is null, the item
			// layout's root layout params are not applied.
			View v = LayoutInflater.from(getContext()).inflate(
					R.layout.activity_otherspace_honorlist_item, null);
			ImageView mHonorView = (ImageView) v.findViewById(R.id.honor_icon);
			ImageLoadUtil.getDefault().displayImage(
					mHonorList.get(position).img, mHonorView);

			ImageView mHonorSelect = (ImageView) v
					.findViewById(R.id.honor_select);
			if (mHonorList.get(position).wear == 1) {
				mHonorSelect.setVisibility(View.VISIBLE);
			} else {
				mHonorSelect.setVisibility(View.GONE);
			}

			View bottomLine = v.findViewById(R.id.bottom_line);
			// (getCount() - 1) / 5 * 5 is the index of the first cell in the last row. With 7
			// honors that is 5, so cells 5 and 6 lose their bottom line; with 10 it is also 5, so
			// cells 5 to 9 lose it.
			if (position >= (getCount() - 1) / 5 * 5) {
				bottomLine.setVisibility(View.GONE);
			}

			return v;
		}
	}

	// One listener serves the user-info, top-record and honor requests. Each callback that touches
	// views, the dialog or the crown counts wraps its work in runOnUiThread, so that work runs on
	// the main thread whichever thread calls back.
	BusinessController.UserListener mUserListener = new BusinessController.UserListener() {

		@Override
		public void addHonorFail(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.show(getContext(), "操作失败");
				}
			});
		}

		@Override
		public void addHonorComplete(Account account, final int position) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// getChildAt counts the grid's currently attached children. This lookup
					// therefore matches the list index only while the grid is showing from its
					// first cell.
					ImageView mHonorSelect = (ImageView) mHonorGridView
							.getChildAt(position).findViewById(
									R.id.honor_select);
					// The reply carries no new wear state, so the local flag is simply inverted
					// and the check mark follows it. A worn honor becomes unworn, and an unworn
					// one becomes worn.
					if (mHonorList.get(position).wear == 1) {
						mHonorSelect.setVisibility(View.GONE);
						mHonorList.get(position).wear = 0;
					} else {
						mHonorSelect.setVisibility(View.VISIBLE);
						mHonorList.get(position).wear = 1;
					}

					// The change is pushed to the icon view, stored in the account, persisted, and
					// announced with a SpaceChangeEvent.
					mUserIconView.setHonors(mHonorList);
					mAccount.setHonor(mHonorList);
					AccountManager.getInstance().saveLoginAccount(mAccount);
					// 发送一个修改信息成功的事件
					EventBusUtil.getInstance().getCommonEventBus()
							.post(new SpaceChangeEvent());
				}
			});

		}

		@Override
		public void getUserInfoComplete(Account account,
				final GetUserInfoBean bean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The dialog opened by getUserInfoStart is closed only if it is still visible.
					if (mDialogFragment != null && mDialogFragment.isVisible()) {
						mDialogFragment.dismiss();
					}
					// Replaces the account's user data with the reply and saves it. This screen's
					// views keep the values drawn in initView.
					mAccount.setUserBean(bean.user);
					TL.d(TL.TAG, "score---" + bean.user.score);

					AccountManager.getInstance().saveLoginAccount(mAccount);
					// 发送一个修改信息成功的事件
					EventBusUtil.getInstance().getCommonEventBus()
							.post(new SpaceChangeEvent());
				}
			});

		}

		@Override
		public void getUserInfoFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null && mDialogFragment.isVisible()) {
						mDialogFragment.dismiss();
					}
				}
			});
		}

		@Override
		public void getUserInfoStart(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The casts bring the builder chain's results back to the concrete types. The
					// dialog cannot be closed by touching outside it, and its reference is kept so
					// the complete and fail callbacks can dismiss it.
					mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
							.createBuilder(getApplicationContext(),
									getSupportFragmentManager())
							.setCancelableOnTouchOutside(false))
							.setMessage(R.string.dialog_waitting).show();
				}
			});
		}

		@Override
		public void getMyTopRecordStart(Account account) {

		}

		// 获取海报数量成功
		@Override
		public void getMyTopRecordComplete(Account account,
				final TopRecordListBean bean) {
			// Stored before the hop to the main thread, so onClick can see the new list before the
			// counts below are refreshed. Until they are, the counts keep their earlier values,
			// which start at 0, and crown taps show the toast.
			mTopRecordListBean = bean;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					List<TopRecordBean> l = bean.myRecords;
					mCrownNum1 = 0;
					mCrownNum2 = 0;
					mCrownNum3 = 0;
					if (l != null && l.size() > 0) {
						// Each record adds one to the count for its sort value of 1, 2 or 3, and
						// other values are ignored. Records with sorts 1, 1, 3 and 5 give counts
						// of 2, 0 and 1.
						for (int i = 0; i < l.size(); i++) {
							if (l.get(i).sort == 1) {
								mCrownNum1++;
							} else if (l.get(i).sort == 2) {
								mCrownNum2++;
							} else if (l.get(i).sort == 3) {
								mCrownNum3++;
							}
						}
					}
					mCrownNumView1.setText(mCrownNum1 + "");
					mCrownNumView2.setText(mCrownNum2 + "");
					mCrownNumView3.setText(mCrownNum3 + "");
					// A crown gets its highlighted background only when its count is above zero;
					// otherwise the layout's own background stays.
					if (mCrownNum1 > 0)
						mCrowView1.setBackgroundResource(R.drawable.space_crow1);
					if (mCrownNum2 > 0)
						mCrowView2.setBackgroundResource(R.drawable.space_crow2);
					if (mCrownNum3 > 0)
						mCrowView3.setBackgroundResource(R.drawable.space_crow3);
				}
			});

		}

		@Override
		public void getMyTopRecordFail(Account account, SyroZoException e) {

		}
	};
}
