/*
 * Lets the logged-in user choose boy or girl and save that choice to their account. The choice is
 * held in mSex, where 1 means boy and 0 means girl. onCreate sets it from the account, onClick
 * changes it, and exactly one of the two check images is shown to match it. The action bar's right
 * text calls save, which writes mSex into the login account and passes the account to
 * BusinessController. mUserListener then shows a progress dialog; on success it closes the screen
 * and posts SpaceChangeEvent, and on failure it keeps the screen open.
 */
package com.syrozo.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.event.SpaceChangeEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.ui.widget.actionbar.TwoTextViewActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

public class EditMySpaceSexActivity extends BaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.action_bar)
	TwoTextViewActionBar mActionBar;

	@InjectView(R.id.boy_view)
	LinearLayout mBoyView;
	
	@InjectView(R.id.boy_button)
	ImageView mBoyButton;
	
	@InjectView(R.id.girl_view)
	LinearLayout mGirlView;
	
	@InjectView(R.id.girl_button)
	ImageView mGirlButton;
	
	Account mLoginAccount;
	
	private int mSex;
	
	/**
	 * Set only in editUserInfoStart; the null checks cover a complete or fail callback that
	 * arrives without it.
	 */
	private DialogFragment mDialogFragment;
	
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, EditMySpaceSexActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_myspace_sex);
		// Must follow setContentView, so the fields hold views before setActionBar, setListener
		// and the visibility code below use them.
		ButterKnife.inject(this);

		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		
		setActionBar();
		setListener();
		
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		// A boy account gives mSex 1 and shows only the boy image; any other account gives 0 and
		// shows only the girl image.
		if(mLoginAccount.isBoy()){
			mSex = 1;
			mBoyButton.setVisibility(View.VISIBLE);
			mGirlButton.setVisibility(View.INVISIBLE);
		}
		else{
			mSex = 0;
			mBoyButton.setVisibility(View.INVISIBLE);
			mGirlButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void setListener(){
		mBoyView.setOnClickListener(this);
		mGirlView.setOnClickListener(this);
	}

	private void setActionBar() {
		mActionBar.setTitle("性别");
		
		// Closes the screen without saving, so the account keeps its old sex.
		mActionBar.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setRightTextVisibility(View.VISIBLE);
		mActionBar.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.boy_view:
				mSex = 1;
				mBoyButton.setVisibility(View.VISIBLE);
				mGirlButton.setVisibility(View.INVISIBLE);
				break;
			case R.id.girl_view:
				mSex = 0;
				mBoyButton.setVisibility(View.INVISIBLE);
				mGirlButton.setVisibility(View.VISIBLE);
				break;
		}		
	}
	
	private void save(){
		// With no network, nothing is written and no message is shown. Otherwise the login account
		// object is changed in place before the request is sent.
		if (AndroidUtil.isNetworkAvailable(EditMySpaceSexActivity.this)) {
			mLoginAccount.setSex(mSex);
			BusinessController.getInstance().editUserInfo(mLoginAccount, mUserListener);
		}
	}
	
	BusinessController.UserListener mUserListener = new BusinessController.UserListener() {

		@Override
		public void editUserInfoStart(Account account) {
			// Each callback wraps its UI work in runOnUiThread, so dialog and toast calls run on
			// the main thread whichever thread invokes it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting).show();
				}
			});
		}

		@Override
		public void editUserInfoComplete(Account account) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					ToastUtils.show(EditMySpaceSexActivity.this, "修改数据成功");
					// Tells listeners on the common event bus that the space data changed, before
					// this screen closes.
					EventBusUtil.getInstance().getCommonEventBus().post(new SpaceChangeEvent());
					EditMySpaceSexActivity.this.finish();
				}
			});
		}

		@Override
		public void editUserInfoFail(Account account, final SyroZoException exception) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					// On failure the screen stays open and mSex keeps the chosen value, so save
					// can be tried again.
					ToastUtils.show(EditMySpaceSexActivity.this, "修改数据失败");
				}
			});
		}
	};

}
