/*
 * Screen that changes the logged-in account's password. The action bar's right text runs save,
 * which checks the three inputs in a fixed order and shows one toast for the first problem found.
 * It then verifies the old password against the stored hash and sends the hashed new password
 * through BusinessController. A listener created for each request shows a blocking progress dialog
 * at start and dismisses it on completion or failure, finishing the screen only on success.
 */
package com.syrozo.ui.space;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.ui.widget.actionbar.TwoTextViewActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.Encrypt;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

public class EditMySpacePasswordActivity extends BaseActivity {

	@InjectView(R.id.edit_newPassword2)
	EditText mNewPassword2Edit;
	@InjectView(R.id.edit_oldPassword)
	EditText mOldPasswordEdit;
	@InjectView(R.id.action_bar)
	TwoTextViewActionBar mActionBar;
	Account mLoginAccount;
	@InjectView(R.id.edit_newPassword)
	EditText mNewPasswordEdit;

	public static void lanuch(Context c) {
		Intent intent = new Intent(c, EditMySpacePasswordActivity.class);
		c.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_myspace_password);
		ButterKnife.inject(this);
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		setActionBar();
	}

	private void setActionBar() {
		mActionBar.setTitle("密码");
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

	@SuppressLint("DefaultLocale")
	private void save() {
		// All three inputs are trimmed and lowercased, so "Abc1" and "abc1" produce the same hash.
		// DefaultLocale is suppressed because toLowerCase uses the device locale.
		String oldPassword = mOldPasswordEdit.getText().toString().trim().toLowerCase();
		String newPassword = mNewPasswordEdit.getText().toString().trim().toLowerCase();
		String newPassword2 = mNewPassword2Edit.getText().toString().trim().toLowerCase();
		if (TextUtils.isEmpty(oldPassword)) {
			Toast.makeText(this, "请输入原密码!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPassword) || newPassword.length() > 16) {
			Toast.makeText(this, "请输入正确的新密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPassword2)) {
			Toast.makeText(this, "请验证新密码!", Toast.LENGTH_SHORT).show();
		} else {
			// The stored password is the MD5 of the lowercased password followed by the user name.
			// The old input is hashed the same way and compared locally before any request is
			// made.
			String oldPasswordMd5 = Encrypt.md5((oldPassword + mLoginAccount.getUserName()).getBytes());
			if (!oldPasswordMd5.equals(mLoginAccount.getPassWord())) {
				Toast.makeText(this, "请输入正确的原密码!", Toast.LENGTH_SHORT).show();
			} else if (!newPassword2.equals(newPassword)) {
				Toast.makeText(this, "两次输入的新密码不一致!", Toast.LENGTH_SHORT).show();
			} else {
				if (AndroidUtil.isNetworkAvailable(this)) {
					BusinessController
							.getInstance()
							.editUserPassword(
									mLoginAccount,
									Encrypt.md5((newPassword + mLoginAccount.getUserName()).getBytes()),
									new BusinessController.UserListener() {
										
										// Holds the dialog shown by editUserPasswordStart for this
										// request only; complete and fail dismiss it if it was
										// created.
										DialogFragment mDialogFragment;
										@Override
										public void editUserPasswordStart(Account account) {
											// setCancelable(false) and
											// setCancelableOnTouchOutside(false) keep the user
											// from dismissing the dialog while the request runs.
											mDialogFragment = ProgressDialogFragment.createBuilder(EditMySpacePasswordActivity.this.getApplicationContext(), EditMySpacePasswordActivity.this.getSupportFragmentManager())
											.setCancelable(false)
											.setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting_3).show();
										}

										@Override
										public void editUserPasswordComplete(Account account) {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													if(mDialogFragment!=null){
														mDialogFragment.dismiss();
													}
													Toast.makeText(EditMySpacePasswordActivity.this, "修改密码成功!", Toast.LENGTH_SHORT).show();
													finish();
												}
											});
											
										}
										
										@Override
										public void editUserPasswordFail(Account account, SyroZoException e) {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													if(mDialogFragment!=null){
														mDialogFragment.dismiss();
													}
													Toast.makeText(EditMySpacePasswordActivity.this, "修改密码失败!", Toast.LENGTH_SHORT).show();
												}
											});
										}
									});
				}
			}
		}
	}

}
