/*
 * Screen that edits the logged-in account's nickname. It fills an EditText from the account,
 * validates the trimmed input when the action bar's right text is tapped, and sends the changed
 * Account through BusinessController. The listener's start, complete and fail callbacks drive a
 * progress dialog and a toast; on success they also post a SpaceChangeEvent and finish. The
 * account's nickname is changed before the request and restored from mOldNickName on failure.
 */
package com.syrozo.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.syrozo.util.StringUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.io.UnsupportedEncodingException;

public class EditMySpaceFieldActivity extends BaseActivity {

	@InjectView(R.id.cancle_button)
	ImageView mCancleButton;
	@InjectView(R.id.edit_text)
	EditText mEditText;
	@InjectView(R.id.action_bar)
	TwoTextViewActionBar mActionBar;

	private Intent mGetIntent;
	private String inputNickName;
	private String mOldNickName;
	Account mLoginAccount;

	/**
	 * The action string decides what initView loads. Only "action_edit_username" fills the title
	 * and text, and initView calls equals on the action, so it must not be null.
	 */
	public static void lanuch(Context c, String action) {
		Intent intent = new Intent(c, EditMySpaceFieldActivity.class);
		intent.setAction(action);
		c.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_myspace_username);
		ButterKnife.inject(this);
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		// initView runs before setOnListener, so setting the initial text does not reach the
		// TextWatcher, and the clear button's first visibility comes from the layout.
		initView();
		setActionBar();
		setOnListener();
	}

	private void setOnListener() {
		mCancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged below, which hides this button.
				mEditText.setText("");
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mEditText.getText().length() == 0) {
					mCancleButton.setVisibility(View.GONE);
				} else {
					mCancleButton.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void initView() {
		mGetIntent = getIntent();

		if (mGetIntent.getAction().equals("action_edit_username")) {
			mActionBar.setTitle("昵称");
			mEditText.setText(mLoginAccount.getNickname());
		}
		// Puts the cursor after the preloaded nickname; with no text the position is 0.
		mEditText.setSelection(mEditText.getText().length());
	}

	private void setActionBar() {
		mActionBar.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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

	private void save() {
		inputNickName = mEditText.getText().toString().trim();
		try {
			// Rejects empty or one-character names and any whose GBK encoding exceeds 10 bytes.
			// For example, "abcde" is 5 bytes and passes, while six Chinese characters take 12
			// bytes and fail.
			if (TextUtils.isEmpty(inputNickName) || inputNickName.length() == 1
					|| inputNickName.getBytes("GBK").length > 10) {

				Toast.makeText(this, StringUtil.TOAST_INPUT_NICKNAME, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Without a network the method returns silently and leaves the account unchanged.
		if (AndroidUtil.isNetworkAvailable(this)) {
			// The request sends the whole Account, so the new name is written into it first, and
			// the old one is kept for editUserInfoFail to restore.
			mOldNickName = mLoginAccount.getNickname();
			mLoginAccount.setNickname(inputNickName);
			BusinessController.getInstance().editUserInfo(mLoginAccount, mUserListener);
			AndroidUtil.hideKeyBoard(this);
		}

	}

	/**
	 * Set on the UI thread by editUserInfoStart and dismissed by the complete and fail callbacks.
	 * The null checks let those callbacks run when no dialog was created.
	 */
	private DialogFragment mDialogFragment;
	BusinessController.UserListener mUserListener = new BusinessController.UserListener() {

		@Override
		public void editUserInfoStart(Account account) {
			// Each callback posts its work with runOnUiThread, because dialogs, toasts and finish
			// must run on the UI thread; if the caller is already there, the work runs at once.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(EditMySpaceFieldActivity.this.getApplicationContext(),
							EditMySpaceFieldActivity.this.getSupportFragmentManager()).setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting).show();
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
					ToastUtils.show(EditMySpaceFieldActivity.this, "修改数据成功");
					if (mGetIntent.getAction().equals("action_edit_username")) {
						mLoginAccount.setNickname(inputNickName);
					}
					// Posts a SpaceChangeEvent on the common event bus before closing, so its
					// subscribers are notified of the change.
					EventBusUtil.getInstance().getCommonEventBus().post(new SpaceChangeEvent());
					finish();
				}
			});
		}

		@Override
		public void editUserInfoFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					mLoginAccount.setNickname(mOldNickName);
					ToastUtils.show(EditMySpaceFieldActivity.this, "修改数据失败");
				}
			});
		}
	};

}
