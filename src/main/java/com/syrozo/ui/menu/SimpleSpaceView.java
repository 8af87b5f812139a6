/*
 * Shows the logged-in account as the menu header and routes taps on it to other screens. The
 * constructor inflates the layout, binds views with ButterKnife and registers this view as click
 * handler for the settings icon, the avatar, the listeners area and the fans area. refresh pulls
 * the current account from AccountManager and fills name, sex, level, medal and progress, or shows
 * a reduced visitor version. The two count methods update the fans and listen numbers separately,
 * and taps do nothing for a visitor account.
 */
package com.syrozo.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseApplication;
import com.syrozo.ui.SettingActivity;
import com.syrozo.ui.space.MySpaceActivity;
import com.syrozo.ui.space.MySpaceFansActivity;
import com.syrozo.ui.space.MySpaceListenerActivity;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.MessageCountManager;
import com.tianyue.R;

public class SimpleSpaceView extends LinearLayout implements View.OnClickListener {

	@InjectView(R.id.usericon)
	UserIconView mIconImageView;

	@InjectView(R.id.name)
	TextView mNameTextView;

	@InjectView(R.id.sex_icon)
	ImageView mSexImageView;

	@InjectView(R.id.level_layout)
	LinearLayout mLevelLayout;

	@InjectView(R.id.level)
	ProgressBar mProgressBar;

	@InjectView(R.id.level_txt)
	TextView mLevelTextView;

	@InjectView(R.id.fans_level_name)
	TextView mFansLevelNameTextView;

	@InjectView(R.id.info_layout)
	LinearLayout mInfoLayout;

	@InjectView(R.id.medal_icon)
	ImageView mMedalImageView;

	@InjectView(R.id.fans)
	TextView mFansTextView;

	@InjectView(R.id.feedback)
	TextView mFeedBackTextView;

	@InjectView(R.id.setting)
	ImageView mSettingImageView;

	@InjectView(R.id.layout_fans)
	LinearLayout fans;

	@InjectView(R.id.layout_listen)
	LinearLayout listener;

	private Activity mContext;


	public SimpleSpaceView(Context context) {
		super(context);
		initView();
	}

	public SimpleSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.slidingmenu_simple_spaceview, this);
		ButterKnife.inject(this, this);
		// All four targets share this listener; onClick tells them apart by view id.
		mSettingImageView.setOnClickListener(this);
		mIconImageView.setOnClickListener(this);
		// Hides the avatar's background image in the header.
		mIconImageView.getIconBgImageView().setVisibility(View.GONE);
		listener.setOnClickListener(this);
		fans.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// visitors can't open any of the linked pages
		if (!BaseApplication.mAccount.isVistor()) {
			if (v.getId() == mSettingImageView.getId()) {
				SettingActivity.launch(getContext());
			} else if (v.getId() == mIconImageView.getId()) {
				// Checks the account from AccountManager a second time before opening the user's
				// own space.
				Account acc = AccountManager.getInstance().getLoginAccount();
				if (!acc.isVistor()) {
					MySpaceActivity.lanuch(getContext());
				}
			} else if (v.getId() == listener.getId()) {
				MySpaceListenerActivity.launch(getContext());
			} else if (v.getId() == fans.getId()) {
				// Clears the new-fans count shown on the fans text before opening the fans list.
				MessageCountManager.getInstance().clearCount(mFansTextView);
				MySpaceFansActivity.launch(getContext());
			}
		}
	}

	public void refresh() {
		Account account = AccountManager.getInstance().getLoginAccount();
		// A visitor gets a fixed name label, hidden info and level rows, and zero counts; the
		// avatar and sex icon are left as they were.
		if (account.isVistor()) {
			mNameTextView.setText("访客");
			mInfoLayout.setVisibility(View.GONE);
			mLevelLayout.setVisibility(View.GONE);
			mFeedBackTextView.setText("0");
			mFansTextView.setText("0");

		} else {
			ImageLoadUtil.getDefault().displayImage(account.getIcon(),
					mIconImageView.getIconImageView());
			mNameTextView.setText(account.getNickname());
			mInfoLayout.setVisibility(View.VISIBLE);
			mLevelLayout.setVisibility(View.VISIBLE);
			if (account.isBoy()) {
				mSexImageView
						.setImageResource(R.drawable.activity_register_boy_select);
			} else {
				mSexImageView
						.setImageResource(R.drawable.activity_register_girl_no_select);
			}
			mFansLevelNameTextView.setText(account.getLevelName());

			ImageLoadUtil.getDefault().displayImage(account.getLevelImage(),
					mMedalImageView);

			// Progress is the share of the current level's score span already earned. Example:
			// current 100, next 300, score 150 gives levelNum 200, unLevelNum 50 and 50*100/200 =
			// 25. Multiplying before dividing keeps integer division from rounding small fractions
			// down to 0.
			int levelNum = account.getNextLevelScore()
					- account.getCurrentLevelScore();
			int unLevelNum = account.getScore() - account.getCurrentLevelScore();
			mProgressBar.setProgress(unLevelNum * 100 / levelNum);

			int level = account.getLevel();
			mLevelTextView.setText("Lv" + level);

			mIconImageView.setHonors(account.getHonor());
			mIconImageView.setVip(account.getVip());
		}
	}
	
	/**
	 * Overwrites the count text with the account's totals: fans in mFansTextView, listen count in
	 * mFeedBackTextView.
	 */
	public void refreshFansOrListenerNewCount(){
		Account account = AccountManager.getInstance().getLoginAccount();
		mFansTextView.setText(String.valueOf(account.getFansNum()));
		mFeedBackTextView.setText(String.valueOf(account.getListenNum()));
	}
	
	/**
	 * Shows a new-fans count on the fans text through MessageCountManager; a click on the fans
	 * area clears it again.
	 */
	public void refreshFansNewCount(int fansCount){
		
		MessageCountManager.getInstance().setCount(mFansTextView, fansCount);
	}

	public static interface SpaceViewListener {

		public void onClickSpaceView(MenuView.Menu menu);
	}
}
