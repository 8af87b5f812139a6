/*
 * Full-screen viewer that pages through one or more image URIs from the launching intent and can
 * save the page shown to storage. onCreate reads the URIs, builds one ImageView per URI up front
 * and hands them to MyAdapter, which adds and removes those same views as the ViewPager needs
 * them. Tapping an image shows a dialog with just a negative button set, and
 * onNegativeButtonClicked copies the current page's cached file into the app's save directory.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class ShowImagesActivity extends BaseActivity implements ISimpleDialogListener{

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;

	@InjectView(R.id.viewPager)
	ViewPager mViewPager;
	
	/**
	 * One view per URI, in the same order as mUris, so a page index addresses both arrays.
	 */
	ImageView [] mImageViews;
	
	Parcelable [] mUris;
	
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder()
	.build();

	/**
	 * Wraps the single URI in a one-element array and sends no position, so the viewer opens at
	 * page 0.
	 */
	public static void launch(Activity activity, Uri uri) {
		activity.startActivity(new Intent(activity, ShowImagesActivity.class).
				putExtra("uris", new Uri [] {uri}));
	}
	
	public static void launch(Activity activity, Uri[] uris, int position) {
		activity.startActivity(new Intent(activity, ShowImagesActivity.class).
				putExtra("uris", uris).
				putExtra("position", position));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		ButterKnife.inject(this);
		mIconDisplayConfig.isResetView = false;
		mActionBar.setTitle("查看图片");
		mActionBar.setLeftImage(R.drawable.actionbar_back);
		mActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mUris =  getIntent().getParcelableArrayExtra("uris");
		// Without the uris extra the activity finishes at once, before any adapter is set.
		if (mUris != null){
			// All image views share this one layout params instance, sized to their content.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageViews = new ImageView[mUris.length];
			for (int i = 0; i < mUris.length ; i++){
				mImageViews[i] = new ImageView(getContext());
				mImageViews[i].setLayoutParams(lp);
				mImageViews[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the negative button is set, labelled as the save action, and a
						// press on it is handled by onNegativeButtonClicked.
						SimpleDialogFragment.createBuilder(getContext(), getSupportFragmentManager()).//
						setNegativeButtonText("保存图片").//
						show();
					}
				});
			}
			
			mViewPager.setAdapter(new MyAdapter());
			// A missing position defaults to 0, and ViewPager clamps an out-of-range index to the
			// first or last page.
			mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
			
		} else {
			finish();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Saves the page currently shown, copied from the image loader's disc cache. The name
		// comes from the current time and always ends in .jpg. Any failure, including a missing
		// cache file or a missing SD card, shows the failure toast.
		String uri = mUris[mViewPager.getCurrentItem()].toString();
		File source = ImageLoadUtil.getDefault().findDiscCachedBitmapsForImageUri(uri);
		File saveDir = BaseApplication.app.getImageSaveDir();
		if (saveDir == null) {
			// No SD card: new File(null, name) would name a file in the working directory.
			ToastUtils.show(getContext(),"图片保存失败");
			return;
		}
		File dest = new File(saveDir, System.currentTimeMillis() + ".jpg");
		try {
			FileUtils.copyFile(source, dest);
			ToastUtils.show(getContext(), "图片保存到了 " + dest.getAbsolutePath(),Toast.LENGTH_LONG);
		} catch (Exception e) {
			ToastUtils.show(getContext(),"图片保存失败");
		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		
	}
	
	public class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
              return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, because instantiateItem returns the view it
			// added.
			return arg0 == arg1;
		}
		
		
		@Override
		public void destroyItem(View container, int position,
				Object object) {
				((ViewPager)container).removeView(mImageViews[position]);
		}


		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager)container).addView(mImageViews[position]);
			// getParcelableArrayExtra returns a Parcelable array, so each entry is cast back to
			// Uri.
			Uri uri = (Uri) mUris[position];
			if (uri != null) {
				ImageLoadUtil.getDefault().displayImage(uri.toString(),
						mImageViews[position], true);
				ImageLoadUtil.getDefault().displayImage(uri.toString(),
						mImageViews[position], mIconDisplayConfig, false);
			}else{
				// A null entry clears the view so the page shows nothing.
				mImageViews[position].setImageDrawable(null);
			}

			return mImageViews[position];
		}
		
	}

}
