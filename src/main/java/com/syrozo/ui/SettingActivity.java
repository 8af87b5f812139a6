/*
 * Settings screen whose rows open feedback, the about page, an update check, the app's store
 * listing, or a cache-clearing flow. onCreate binds the views and routes every row's click to
 * onClick, which tells rows apart by view id. Clearing the cache takes two steps: clearCacheCheck
 * shows a confirmation dialog, and the dialog's negative-button callback runs clearCache, which
 * shows a progress dialog while BusinessController does the work.
 */
package com.syrozo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.tianyue.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ISimpleDialogListener {

	@InjectView(R.id.star)
	TextView mStar;

	@InjectView(R.id.about)
	TextView mAbout;

	@InjectView(R.id.feedback)
	TextView mFeedBack;

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;

	@InjectView(R.id.update)
	TextView mUpdate;
	
	@InjectView(R.id.clear)
	TextView mClear;

	/**
	 * A null context is ignored rather than starting anything.
	 */
	public static void launch(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, SettingActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView, since binding searches the activity's content views.
		ButterKnife.inject(this);

		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setTitle(R.string.activity_setting_actionbar_title);

		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAbout.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mStar.setOnClickListener(this);
		mClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mFeedBack.getId()) {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		} else if (v.getId() == mAbout.getId()) {
			AboutActivity.launch(this);
		} else if (v.getId() == mUpdate.getId()) {
			Toast.makeText(this, "正在检查，请稍侯...", Toast.LENGTH_SHORT).show();
			UmengUpdateAgent.forceUpdate(this);
		} else if (v.getId() == mStar.getId()) {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			AndroidUtil.startActivityWithView(this, uri);
		} else if (v.getId() == mClear.getId()){
			clearCacheCheck();
		}
	}
	
	private void clearCacheCheck(){
		// The negative button carries the confirm label and the positive one the cancel label,
		// matching onNegativeButtonClicked running clearCache and onPositiveButtonClicked doing
		// nothing.
		SimpleDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).//
			setNegativeButtonText("确定").//
			setPositiveButtonText("取消").//
			setMessage("您是否确定清除图片及语音缓存数据？").//
			setTitle("提示").//
			show();
	}
	
	private void clearCache(){
		BusinessController.getInstance().clearCache(new BusinessController.CommonListener() {
			
			// Set in clearCacheStart and dismissed by the complete and fail callbacks, so
			// clearCacheStart has to be called before either of them.
			DialogFragment mDialogFragment;
			
			@Override
			public void clearCacheFail(SyroZoException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialogFragment.dismiss();
					}
				});
			}

			@Override
			public void clearCacheComplete() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialogFragment.dismiss();
					}
				});
			}

			@Override
			public void clearCacheStart() {
				// Neither back nor an outside touch cancels it, so the dialog stays up until the
				// controller reports completion or failure.
				mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).//
						setCancelable(false).//
						setCancelableOnTouchOutside(false).//
						setMessage(R.string.dialog_waitting_3).//
						show();
			}
		});
		
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		clearCache();
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		
	}

}
