/*
 * Screen on which the logged-in account shares an award card with a short note. launch puts the
 * award id and keyword into the intent. onCreate checks them and fills the header from the login
 * account. The share button hands the note to MessagingController, then shows a toast and closes.
 */
package com.syrozo.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.controller.MessagingController;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

public class CardOwnerActivity extends BaseActivity implements View.OnClickListener {

	int mAwardid;
	String mKeyWord;
	Account mLoginAccount;
	@InjectView(R.id.noshare)
	Button mNoShareButton;
	@InjectView(R.id.word)
	EditText mWord;
	@InjectView(R.id.keyword)
	TextView mKeyWork;
	@InjectView(R.id.name)
	TextView mName;
	@InjectView(R.id.share)
	Button mShareButton;
	@InjectView(R.id.usericon)
	UserIconView mUserIcon;

	/**
	 * A null activity is ignored. The extra keys "awardid" and "keyWord" must match the ones read
	 * in onCreate.
	 */
	public static void launch(Activity activity, int awardid, String keywrod) {
		if (activity != null) {
			Intent intent = new Intent(activity, CardOwnerActivity.class);
			intent.putExtra("awardid", awardid);
			intent.putExtra("keyWord", keywrod);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("demo", "launch CardOwnerActivity!!!!!!!!");
		mAwardid = getIntent().getIntExtra("awardid", -1);
		mKeyWord = getIntent().getStringExtra("keyWord");
		// Missing extras read as -1 or null. So an absent or non-positive award id, or an empty
		// keyword, closes the screen before a layout is set, and the injected fields stay null.
		if (TextUtils.isEmpty(mKeyWord) || mAwardid <= 0) {
			finish();
		} else {
			setContentView(R.layout.card_owner);
			ButterKnife.inject(this);
			// Limits the typed note to 25 characters.
			mWord.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					25) });

			// Assumes someone is logged in. That account's honours, VIP flag, icon and nickname
			// fill the header, not the card owner's from the intent.
			mLoginAccount = AccountManager.getInstance().getLoginAccount();
			mUserIcon.setHonors(mLoginAccount.getHonor());
			mUserIcon.setVip(mLoginAccount.getVip());
			ImageLoadUtil.getDefault().displayImage(mLoginAccount.getIcon(),
					mUserIcon.getIconImageView());
			mName.setText(mLoginAccount.getNickname());
			mKeyWork.setText(mKeyWord);
			mNoShareButton.setOnClickListener(this);
			mShareButton.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Matches by view id, so the two buttons need different ids in card_owner. Clicks from any
		// other view do nothing.
		if (v.getId() == mNoShareButton.getId()) {
			finish();
		} else if (v.getId() == mShareButton.getId()) {
			share(mWord.getText().toString());
		}
	}

	private void share(String word) {
		// The toast and finish run right after this call, without waiting for any result from
		// sendShareCard.
		MessagingController.getInstance().sendShareCard(mLoginAccount,
				mAwardid, word);
		ToastUtils.show(BaseApplication.app, "分享成功");
		this.finish();
	}
}
