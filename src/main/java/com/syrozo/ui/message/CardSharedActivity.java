/*
 * Read-only screen showing a card someone else shared. launch passes the sharer as a UserBean plus
 * two strings. onCreate shows the sharer's honours, VIP flag, avatar and nickname, the trigger
 * word and the award text. The close image finishes the screen.
 */
package com.syrozo.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.BaseActivity;
import com.syrozo.http.bean.UserBean;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

public class CardSharedActivity extends BaseActivity {

	UserBean mUserBean;
	String mAwardspeak;
	String mTriggerword;
	@InjectView(R.id.keyword)
	TextView mKeyWord;
	@InjectView(R.id.close)
	ImageView mCloseButton;
	@InjectView(R.id.word)
	TextView mWord;
	@InjectView(R.id.usericon)
	UserIconView mUserIcon;
	@InjectView(R.id.name)
	TextView mName;

	/**
	 * A null activity is ignored. The three extra keys must match the ones read in onCreate.
	 */
	public static void launch(Activity activity, UserBean user,
			String awardspeak, String triggerword) {
		if (activity != null) {
			Intent intent = new Intent(activity, CardSharedActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("awardspeak", awardspeak);
			intent.putExtra("triggerword", triggerword);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_share);
		ButterKnife.inject(this);
		// The user extra is read with getSerializableExtra and cast back to UserBean.
		mUserBean = (UserBean) getIntent().getSerializableExtra("user");
		mAwardspeak = getIntent().getStringExtra("awardspeak");
		mTriggerword = getIntent().getStringExtra("triggerword");

		// No null check: this needs the user extra to be present. The two strings may be null, and
		// setText then shows nothing.
		mUserIcon.setHonors(mUserBean.honors);
		mUserIcon.setVip(mUserBean.vip);
		ImageLoadUtil.getDefault().displayImage(mUserBean.avatar,
				mUserIcon.getIconImageView());
		mName.setText(mUserBean.nickname);
		mKeyWord.setText(mTriggerword);
		mWord.setText(mAwardspeak);
		// Closing only finishes this activity; nothing is sent.
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
