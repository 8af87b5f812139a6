/*
 * Login screen that signs a user in with a typed username and password, or through QQ or Sina
 * Weibo authorization via ShareSDK. Both paths put an Account in mAccount and pass it to
 * BusinessController, whose callbacks reach mUserListener. That listener posts to the UI thread to
 * toggle the login button, show toasts and, on success, open MainActivity. For third-party login,
 * mPlatformActionListener receives the authorization result, dismisses the shared progress dialog
 * and then starts the server login. ShareSDK is initialised on each third-party click and stopped
 * in onDestroy.
 */
package com.syrozo.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.ui.MainActivity;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.Encrypt;
import com.syrozo.util.NetworkUtil;
import com.syrozo.util.StringUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener{

	@InjectView(R.id.qqlogin) TextView mQQLoginButton;
	@InjectView(R.id.login) Button mLoginButton;
	@InjectView(R.id.username) EditText mUserNameEditText;
	@InjectView(R.id.password) EditText mPwdEditText;
	@InjectView(R.id.weibologin) TextView mWeiboLoginButton;
	@InjectView(R.id.close) ImageView mCloseButton;
	
	/**
	 * Holds the account of the most recent login attempt and is replaced on every attempt, whether
	 * typed or third-party.
	 */
	Account mAccount;
	
	/**
	 * Progress dialog shown while a QQ or Weibo authorization is pending; each platform callback
	 * dismisses it if it is set.
	 */
	private DialogFragment mDialogFragment;
	
	public static void launch(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, LoginActivity.class);
			// Starting an activity from a non-Activity context, such as an Application, requires
			// FLAG_ACTIVITY_NEW_TASK; a null context launches nothing.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection must come before the lines below, which use the bound views; the username
		// field is prefilled with the last logged-in name.
		ButterKnife.inject(this);
		mUserNameEditText.setText(AccountManager.getInstance().getLastLoginAccountUserName());
		mLoginButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mQQLoginButton.setOnClickListener(this);
		mWeiboLoginButton.setOnClickListener(this);
		mPwdEditText.setOnEditorActionListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call made on each third-party click.
		ShareSDK.stopSDK(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not matched here are ignored.
		if (v.getId()==mLoginButton.getId()) {			
			login();
		} else if(v.getId()==mCloseButton.getId()){
			finish();
		} else if(v.getId()==mQQLoginButton.getId()){
			mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager())
					.setCancelableOnTouchOutside(false)
					.setMessage(R.string.dialog_waitting)
					.show();
			// The dialog is shown before authorize so that it covers the wait, and the listener is
			// attached before authorize so that no callback is missed.
			ShareSDK.initSDK(LoginActivity.this);
			Platform qq = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
			qq.setPlatformActionListener(mPlatformActionListener);
			qq.authorize();
		} else if(v.getId()==mWeiboLoginButton.getId()){
			mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager())
					.setCancelableOnTouchOutside(false)
					.setMessage(R.string.dialog_waitting)
					.show();
			ShareSDK.initSDK(LoginActivity.this);
			Platform weibo = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
			weibo.setPlatformActionListener(mPlatformActionListener);
			weibo.authorize();
		}
	}
	
	/**
	 * Receives ShareSDK authorization results; every outcome dismisses the progress dialog, and
	 * only onComplete goes on to the server login.
	 */
	PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mDialogFragment!=null) {
						mDialogFragment.dismiss();
					}
				}
			}, 500);
		}
		
		@Override
		public void onComplete(final Platform platform, int arg1, HashMap<String, Object> arg2) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mDialogFragment!=null) {
						mDialogFragment.dismiss();
					}
					// Maps the platform to the userType string sent to the server: SinaWeibo gives
					// "sina" and QQ gives "qq".
					String userType = null;
					if (SinaWeibo.NAME.equals(platform.getName())) {
						userType ="sina";
					}else if (QQ.NAME.equals(platform.getName())) {
						userType = "qq";
					}
					String userId = platform.getDb().getUserId();
					String userToken = platform.getDb().getToken();
					String userAccount = platform.getDb().getUserName();
					String userGender = platform.getDb().getUserGender();
					String userIcon = platform.getDb().getUserIcon();
					// A missing user id or user name stops here with a failure toast, because the
					// Account is built from the user name.
					if (TextUtils.isEmpty(userId)||TextUtils.isEmpty(userAccount)) {
						Toast.makeText(getApplicationContext(),
								StringUtil.LOGIN_FAIL,
								Toast.LENGTH_LONG).show();
					} else {
						mAccount = new Account(userAccount);
						mAccount.setThird(true);
						// Gender becomes 1 only for exactly "m"; "f", an empty string or null all
						// give 0.
						BusinessController.getInstance().thirdLogin(mAccount,
								userType, userId, userToken, userAccount,
								"m".equals(userGender) ? 1 : 0, userIcon,
								mUserListener);
					}
				}
			}, 500);
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mDialogFragment!=null) {
						mDialogFragment.dismiss();
					}
				}
			}, 500);
			
		}
	};
	
	/**
	 * 登录
	 */
	@SuppressLint("DefaultLocale")
	public void login() {
		// Checks run in order: network, then username, then password. The first one that fails
		// shows its toast and returns without touching mAccount.
		if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(),
					StringUtil.TOAST_NETWORK_EXCEPTION);
			return;
		}
		// Both inputs are lower-cased, so the login treats username and password as
		// case-insensitive.
		String inputUserName = mUserNameEditText.getText().toString()
				.toLowerCase();
		if (TextUtils.isEmpty(inputUserName)) {
			Toast.makeText(this, StringUtil.TOAST_LOGIN_INPUT_USERNAME,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String inputPassWord = mPwdEditText.getText().toString()
				.toLowerCase();
		if (TextUtils.isEmpty(inputPassWord)) {
			Toast.makeText(this, StringUtil.TOAST_LOGIN_INPUT_PASSWORD,
					Toast.LENGTH_SHORT).show();
			return;
		}

		mAccount = new Account(inputUserName);
		// The stored password is the MD5 of the password followed by the username, both
		// lower-cased: entering "Bob" and "Pw" hashes the bytes of "pwbob".
		mAccount.setPassWord(Encrypt.md5((inputPassWord + inputUserName).getBytes()));
		BusinessController.getInstance().login(mAccount, mUserListener);
	}
	
	/**
	 * Callbacks for both login paths. Each one runs its UI work through runOnUiThread, because the
	 * button and toasts must be touched on the main thread.
	 */
	BusinessController.UserListener mUserListener = new BusinessController.UserListener() {
		@Override
		public void loginStart(Account account) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Disabling the button blocks repeated submissions until loginFail or
					// loginComplete enables it again.
					mLoginButton.setText(StringUtil.LOGIN_ING);
					mLoginButton.setEnabled(false);
				}
			});
		}
		
		@Override
		public void loginFail(Account account, SyroZoException exception, final BaseBean bean) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A server response carries its own error text in errordesc; when there is no
					// response, the generic failure message is used.
					if (bean!=null) {
						ToastUtils.show(getApplicationContext(), bean.errordesc);
					} else {
						Toast.makeText(getApplicationContext(),
								StringUtil.LOGIN_FAIL,
								Toast.LENGTH_LONG).show();
					}
					mLoginButton.setText(StringUtil.LOGIN);
					mLoginButton.setEnabled(true);
				}
			});
		}
		
		@Override
		public void loginComplete(Account account, LoginBean loginBean) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							StringUtil.LOGIN_SUCCESS, Toast.LENGTH_LONG).show();
					mLoginButton.setText(StringUtil.LOGIN);
					mLoginButton.setEnabled(true);
					// Both the typed and the third-party paths end here once BusinessController
					// reports success.
					MainActivity.launch(LoginActivity.this, true);
					ActivitysHelper.getInstance().closeExcept(MainActivity.class);
				}
			});
		}
	};
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action is consumed: the keyboard is hidden, login runs and true is
		// returned. Any other action returns false, so the default handling proceeds.
		boolean handled = false;
		if (actionId==EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			login();  
			handled = true;
		}
		return handled;
	}
}
