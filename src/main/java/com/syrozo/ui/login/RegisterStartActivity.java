/*
 * Entry screen offering account registration or sign-in through QQ or Sina Weibo via ShareSDK. A
 * QQ or Weibo tap shows a progress dialog, initialises ShareSDK and starts authorization.
 * mPlatformActionListener dismisses the dialog on error, success or cancel, and on success passes
 * the platform's user data to BusinessController.thirdLogin. mUserListener then reports the login
 * result and, on success, moves to MainActivity. mDialogFragment is shared between the click
 * handler that creates it and the callbacks that dismiss it.
 */
package com.syrozo.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.ui.MainActivity;
import com.syrozo.util.ActivitysHelper;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.HashMap;

public class RegisterStartActivity  extends BaseActivity implements View.OnClickListener{

	public static void launch(Activity activity){
		if(activity != null){
			Intent intent=new Intent(activity,RegisterStartActivity.class);
			activity.startActivity(intent);
		}
	}
	@InjectView(R.id.close)ImageView mCloseButton;
	@InjectView(R.id.register)Button mRegisterButton;
	@InjectView(R.id.weibologin)TextView mWeiboLoginButton;
	@InjectView(R.id.qqlogin)TextView mQQLoginButton;
	Account mAccount;
	/**
	 * The latest progress dialog; each authorization tap replaces it, and the platform callbacks
	 * dismiss it.
	 */
	private DialogFragment mDialogFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_start);
		ButterKnife.inject(this, this);
		mRegisterButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mQQLoginButton.setOnClickListener(this);
		mWeiboLoginButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ShareSDK, which onClick initialises before each authorization.
		ShareSDK.stopSDK(this);
	}

	PlatformActionListener mPlatformActionListener = new PlatformActionListener(){

		@Override
		public void onError(Platform platform, int errorCode, Throwable throwable) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The dismissal goes through runOnUiThread, with 500 as a second argument, so
					// the dialog is touched on the main thread.
					if(mDialogFragment != null){
						mDialogFragment.dismiss();
					}
				}
			},500);
			
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mDialogFragment != null){
						mDialogFragment.dismiss();
					}
				}
			},500);
			// Maps the platform to the type string sent to the backend: 'sina' or 'qq'. Any other
			// platform leaves type null.
			String type=null;
			if(SinaWeibo.NAME.equals(platform.getName())){
				type="sina";
			}else if(QQ.NAME.equals(platform.getName())){
				type="qq";
			}
			String userId=platform.getDb().getUserId();
			String accessToken=platform.getDb().getToken();
			String nickName=platform.getDb().getUserName();
			String sex=platform.getDb().getUserGender();
			String imgUrl=platform.getDb().getUserIcon();
			// Login is attempted only when both a user id and a nickname came back; otherwise
			// nothing else happens. Gender 'm' maps to 1 and anything else, including null, to 0,
			// which matches RegisterActivity, where boy is 1.
			if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickName)){
				// The account is keyed by the platform nickname and marked as third-party.
				mAccount=new Account(nickName);
				mAccount.setThird(true);
				BusinessController.getInstance().thirdLogin(mAccount,type,userId,accessToken,nickName,"m".equals(sex)?1:0,imgUrl,mUserListener);
			}

			
		}

		@Override
		public void onCancel(Platform platform, int action) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mDialogFragment != null){
						mDialogFragment.dismiss();
					}
				}
			},500);
		}
		
	};
	
	BusinessController.UserListener mUserListener=new BusinessController.UserListener() {
		
		@Override
		public void loginStart(Account account) {
			// Posts an empty runnable, so the start of a third-party login changes no UI.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			
		}
		
		@Override
		public void loginFail(Account account, SyroZoException e, BaseBean bean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		
		@Override
		public void loginComplete(Account account,LoginBean bean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
					// On success, MainActivity is launched and ActivitysHelper is asked to close
					// activities other than MainActivity.
					MainActivity.launch(RegisterStartActivity.this,true);
					ActivitysHelper.getInstance().closeExcept(MainActivity.class);
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == mRegisterButton.getId()){
			RegisterActivity.launch(RegisterStartActivity.this);
		}else if(v.getId() == mCloseButton.getId()){
			finish();
		}else if(v.getId() == mQQLoginButton.getId()){
			// The progress dialog is shown before authorize so it covers the wait. Touches outside
			// it do not cancel it, and the platform callbacks remove it.
			mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting).show();
			ShareSDK.initSDK(this);
			Platform qq = ShareSDK.getPlatform(this,QQ.NAME);
			qq.setPlatformActionListener(mPlatformActionListener);
			qq.authorize();
		}else if(v.getId() == mWeiboLoginButton.getId()){
			// Same flow as QQ, using the Sina Weibo platform.
			mDialogFragment =ProgressDialogFragment.createBuilder(getApplicationContext(),getSupportFragmentManager()).setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting).show();
			ShareSDK.initSDK(this);
			Platform weibo = ShareSDK.getPlatform(this,SinaWeibo.NAME);
			weibo.setPlatformActionListener(mPlatformActionListener);
			weibo.authorize();
		}
	}
	
}
