/*
 * Lets a new user create an account from a form with username, nickname, password, sex and an
 * optional avatar. register validates the fields and hands an Account to BusinessController, and
 * mUserListener reacts to the outcome. The avatar passes through several activity results:
 * onListItemSelected starts the camera or the gallery, onActivityResult turns the image into a
 * temp JPEG, Crop makes a square copy, and handleCrop stores its Uri in mAvatar. The avatar is
 * uploaded only after registration succeeds, in loginComplete, and finishing moves the user to
 * MainActivity.
 */
package com.syrozo.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import com.meg7.widget.CircleImageView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.Encrypt;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.NetworkUtil;
import com.syrozo.util.StringUtil;
import com.syrozo.util.TL;
import com.soundcloud.android.crop.Crop;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

@SuppressLint("DefaultLocale")
public class RegisterActivity extends BaseActivity implements View.OnClickListener,IListDialogListener,TextView.OnEditorActionListener{
	
	public static String TAG="RegisterActivity";
	
	public static void launch(Activity activity){
		if(activity != null){
			Intent intent=new Intent(activity,RegisterActivity.class);
			activity.startActivity(intent);
		}
	}
	@InjectView(R.id.action_bar)TwoImageActionBar mActionBar;
	@InjectView(R.id.select_boy)ImageView mSelectBoyImageView;
	@InjectView(R.id.select_girl)ImageView mSelectGirlImageView;
	@InjectView(R.id.register)Button mRegisterButton;
	@InjectView(R.id.nickname)EditText mNickNameEditText;
	@InjectView(R.id.username)EditText mUserNameEditText;
	@InjectView(R.id.password)EditText mPassWordEditText;
	@InjectView(R.id.usericon_set)ImageView mSetUserIcon;
	@InjectView(R.id.usericon)CircleImageView mUserIcon;
	/**
	 * Uri of the cropped avatar. It stays null until handleCrop succeeds, and loginComplete checks
	 * it to decide whether to upload an avatar and set the icon.
	 */
	Uri mAvatar;
	
	/**
	 * True means girl: register maps true to sex 0 and false to 1. It starts as true, so if no sex
	 * image is tapped the account is registered with sex 0.
	 */
	boolean mSexIsGirl=true;
	/**
	 * Account built by register; it is kept so that the avatar upload after success uses the same
	 * account.
	 */
	Account mAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Views must be bound before the listener calls below, or those fields would still be
		// null.
		ButterKnife.inject(this,this);
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setTitle(R.string.activity_register_button_title_2);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSelectGirlImageView.setOnClickListener(this);
		mSelectBoyImageView.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		mSetUserIcon.setOnClickListener(this);
		mUserIcon.setOnClickListener(this);
		// Pressing Done on the password keyboard also runs register, through onEditorAction.
		mPassWordEditText.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the small set-icon image and the avatar itself open the two-item source dialog; the
		// choice comes back in onListItemSelected as an index.
		if(v.getId() == mSetUserIcon.getId() || v.getId() == mUserIcon.getId()){
			ListDialogFragment.createBuilder(getContext(),getSupportFragmentManager()).setItems(new String[]{"拍照","相册"}).show();
		}else if(v.getId() == mSelectGirlImageView.getId()){
			mSexIsGirl=true;
			mSelectBoyImageView.setBackgroundResource(R.drawable.activity_register_sex_no_select_bg);
			mSelectBoyImageView.setImageResource(R.drawable.activity_register_boy_no_select);
			mSelectGirlImageView.setBackgroundResource(R.drawable.activity_register_girl_select_bg);
			mSelectGirlImageView.setImageResource(R.drawable.activity_register_girl_select);
		} else if (v.getId() == mSelectBoyImageView.getId()) {
			mSexIsGirl=false;
			mSelectBoyImageView.setBackgroundResource(R.drawable.activity_register_boy_select_bg);
			mSelectBoyImageView.setImageResource(R.drawable.activity_register_boy_select);
			mSelectGirlImageView.setBackgroundResource(R.drawable.activity_register_sex_no_select_bg);
			mSelectGirlImageView.setImageResource(R.drawable.activity_register_girl_no_select);
		}else if(v.getId() == mRegisterButton.getId()){
			register();
		}
	}
	
	public void register(){
		// The username is lowercased before the checks and before it salts the password hash, so
		// 'Alice1' and 'alice1' register the same name.
		String inputUserName = mUserNameEditText.getText().toString().toLowerCase();
		// The network is checked first, so with no connection the user sees the network toast and
		// no field validation message.
		if(!NetworkUtil.isConnectNetwork(getContext())){
			Toast.makeText(this, StringUtil.TOAST_NETWORK_EXCEPTION,Toast.LENGTH_SHORT).show();
			return;
		}
		// The username must be 6 to 12 characters inclusive: 'abc12' (5) is rejected and 'abc123'
		// (6) passes.
		if (TextUtils.isEmpty(inputUserName) || inputUserName.length() < 6
				|| inputUserName.length() > 12) {
			Toast.makeText(this,StringUtil.TOAST_INPUT_USERNAME, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String inputNickName = mNickNameEditText.getText().toString();
		try {
			TL.d(TAG, "inputNickName------"+inputNickName.getBytes("GBK").length);
			// The upper limit counts GBK bytes, where a CJK character takes two and an ASCII
			// character one: five CJK characters (10 bytes) pass, while six (12 bytes) or 11 ASCII
			// letters fail. A single character is rejected regardless. If GBK is unsupported, the
			// catch only prints the trace and the nickname goes through unchecked.
			if(TextUtils.isEmpty(inputNickName)||inputNickName.length()==1||inputNickName.getBytes("GBK").length>10){
				Toast.makeText(this,StringUtil.TOAST_INPUT_NICKNAME, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String inputPassWord = mPassWordEditText.getText().toString().toLowerCase();
		// The password is lowercased as well and needs from 1 to 16 characters; no other rule
		// applies.
		if (TextUtils.isEmpty(inputPassWord) || inputPassWord.length() > 16) {
			Toast.makeText(this,StringUtil.TOAST_INPUT_PASSWORD, Toast.LENGTH_SHORT).show();
			return;
		}
		mAccount = new Account(inputUserName);
		if(mSexIsGirl){
			mAccount.setSex(0);
		}else{
			mAccount.setSex(1);
		}
		mAccount.setNickname(inputNickName);
		// The stored value is MD5 of the lowercased password followed by the lowercased username.
		// For example, password 'pw' for user 'alice1' hashes the bytes of 'pwalice1'.
		mAccount.setPassWord(Encrypt.md5((inputPassWord+inputUserName).getBytes()));
		// The registration outcome comes back through mUserListener.
		BusinessController.getInstance().register(mAccount,mUserListener);
		
	}
	
	
	
	BusinessController.UserListener mUserListener =new BusinessController.UserListener() {
		
		@Override
		public void loginStart(Account account) {
			
			// Shows the in-progress label on the button; the failure and completion callbacks
			// restore the normal label.
			mRegisterButton.setText(StringUtil.REGIST_ING);
		}
		
		@Override
		public void loginFail(Account account, SyroZoException e,final BaseBean bean) {
			
			// UI changes are wrapped in runOnUiThread so they run on the main thread whichever
			// thread delivers the callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shows the server's error description when a response bean came back,
					// otherwise a generic failure text.
					if(bean != null){
						Toast.makeText(getApplicationContext(), bean.errordesc, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(),StringUtil.REGIST_FAIL, Toast.LENGTH_LONG).show();
					}
					mRegisterButton.setText(StringUtil.REGIST);
				}
			});
		}
		
		@Override
		public void loginComplete(Account account,LoginBean bean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),StringUtil.REGIST_SUCCESS, Toast.LENGTH_LONG).show();
					mRegisterButton.setText(StringUtil.REGIST);
					// The upload and icon update happen only after a successful crop. The stored
					// login account gets the local cropped Uri as its icon, and then the account
					// and its username are saved.
					if(mAvatar != null){
						uploadAvatarToServer(mAvatar);
						Account loginAccount = AccountManager.getInstance().getLoginAccount();
						loginAccount.setIcon(mAvatar.toString());
						AccountManager.getInstance().saveLastLoginAccountUserName(loginAccount.getUserName());
						AccountManager.getInstance().saveLoginAccount(loginAccount);
					}
					MainActivity.launch(RegisterActivity.this,true);
					// Asks ActivitysHelper to close activities other than MainActivity once
					// MainActivity has been launched.
					ActivitysHelper.getInstance().closeExcept(MainActivity.class);
				}
			});
		}
	};
	
	
	@Override
	public void onListItemSelected(String value, int number) {
		// Index 0, the first dialog item, starts the camera, and index 1 opens the image picker.
		// When there is no SD-card temp directory, the camera starts without an output Uri and its
		// result has to be read from the returned intent.
		if(number==0){
			File tmpFile=getTempFileWithSdCard();
			if(tmpFile == null){
				Crop.camera((BaseActivity)getContext());
			}else{
				mCameraSaveUri=Uri.fromFile(tmpFile);
				Crop.camera((BaseActivity)getContext(),mCameraSaveUri);
			}
		}else if(number==1){
			Crop.pickImage(this);
		}
	}
	
	/**
	 * File Uri that the camera was asked to write to. onActivityResult uses it as the last
	 * fallback and clears it after every result.
	 */
	private Uri mCameraSaveUri;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// A picked image goes straight to cropping, since the picker already returns a Uri.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCropForUri(result.getData());
		} else if(requestCode == 8192 && resultCode == RESULT_OK){
			if( result != null&& result.getData() != null ){
				String path=AndroidUtil.getFromMediaUri(getContext(),result.getData());
				if(!TextUtils.isEmpty(path)){
					int degree=AndroidUtil.getExifRotation(path);
					Bitmap bitmap=AndroidUtil.rotaingBitmap(degree, AndroidUtil.decodeSampledBitmapFromFile(new File(path), 300, 300));
					beginCropForBitmap(bitmap);
				}
			} else if(result != null && result.getExtras() != null && result.getExtras().get("data") != null && result.getExtras().get("data") instanceof Bitmap){
				Bitmap bitmap= (Bitmap) result.getExtras().get("data");
				int degree=AndroidUtil.getExifRotation(getTempFile(),bitmap);
				bitmap=AndroidUtil.decodeSampledBitmapFromBitmap(bitmap, 300, 300);
				bitmap=AndroidUtil.rotaingBitmap(degree, bitmap);
				beginCropForBitmap(bitmap);
			} else if(mCameraSaveUri != null){
				String path =mCameraSaveUri.getPath();
				if(!TextUtils.isEmpty(path)){
					int degree=AndroidUtil.getExifRotation(path);
					Bitmap bitmap=AndroidUtil.rotaingBitmap(degree, AndroidUtil.decodeSampledBitmapFromFile(new File(path), 300, 300));
					beginCropForBitmap(bitmap);
				}
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, result);
		}
		// Cleared for every result, so a stale camera path is not reused on a later request.
		mCameraSaveUri=null;
	}
	
	
	/**
	 * Returns null when the application reports no SD-card crop directory. Otherwise it returns a
	 * not-yet-written file named with the current time in milliseconds plus '.jpg'.
	 */
	private File getTempFileWithSdCard(){
		File cacheFile=null;
		File cacheDir=BaseApplication.app.getCropTmpDirWithSdCard();
		if(cacheDir != null){
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}
			cacheFile=new File(cacheDir,System.currentTimeMillis()+".jpg");
		}
		return cacheFile;
	}
	
	
	/**
	 * Uses the same naming scheme in the app's private cache under crop_image_cache, creating that
	 * directory first if it is missing.
	 */
	private File getTempFile(){
		File cacheDir=new File(getContext().getCacheDir(),"crop_image_cache");
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		return new File(cacheDir,System.currentTimeMillis()+".jpg");
	}
	
	private void beginCropForUri(Uri source){
		Uri outputUri=Uri.fromFile(getTempFile());
		// Cropping starts only if getContext() is a BaseActivity; otherwise nothing happens and
		// mAvatar stays as it was.
		if(getContext() instanceof BaseActivity){
			new Crop(source).output(outputUri).asSquare().start((BaseActivity)getContext());
		}
	}
	
	/**
	 * Crop takes Uris, so the bitmap is first written as a full-quality JPEG to one temp file and
	 * then cropped square into a second one. An IOException only prints its trace, and no crop
	 * starts.
	 */
	private void beginCropForBitmap(Bitmap bitmap){
		try {
			File cacheFile = getTempFile();
			FileOutputStream fos= new FileOutputStream(cacheFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			Uri source = Uri.fromFile(cacheFile);
			Uri outputUri = Uri.fromFile(getTempFile());
			if (getContext() instanceof BaseActivity) {
				new Crop(source).output(outputUri).asSquare()
						.start((BaseActivity) getContext());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A successful crop replaces mAvatar and previews it in the round icon. A cancelled crop keeps
	 * the previous avatar, and an error shows Crop's message.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			mAvatar=Crop.getOutput(result);
			if(mAvatar != null){
				ImageLoadUtil.getDefault().displayImage(mAvatar.toString(), mUserIcon);
			}
			
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The check is on the mAvatar field while the argument is what gets uploaded; the only caller
	 * passes mAvatar, so the two agree. No listener is passed, so the upload result is not
	 * reported here.
	 */
	private void uploadAvatarToServer(Uri avatar){
		if(mAvatar != null) {
			BusinessController.getInstance().uploadAvatar(mAccount,avatar,null);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handle=false;
		if(actionId == EditorInfo.IME_ACTION_DONE){
			InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            register();
            handle = true;
		}
		return handle;
	}

}
