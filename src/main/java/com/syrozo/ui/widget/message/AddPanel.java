/*
 * A chat input panel with four image buttons: flowers and applause go straight to the listener,
 * while picture and camera start an image pick or a camera capture from the hosting BaseActivity.
 * The host activity has to forward its results to onActivityResult. There the image is decoded,
 * sampled, turned upright from its EXIF angle and written to a temporary JPEG. BusinessController
 * then scales that file to at most 640x640 in another temp file. On completion, work is posted
 * back to the view, and the listener gets onChoosePicture or onChooseCamera, chosen by
 * mLastRequestCode.
 */
package com.syrozo.ui.widget.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ToastUtils;
import com.soundcloud.android.crop.Crop;
import com.tianyue.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddPanel extends FrameLayout implements View.OnClickListener {

	@InjectView(R.id.applause)
	ImageView mApplause;
	@InjectView(R.id.flowers)
	ImageView mFlower;
	@InjectView(R.id.picture)
	ImageView mPicture;
	@InjectView(R.id.camera)
	ImageView mCamera;

	/**
	 * May be null, for example after release; every call site checks it before use.
	 */
	private AddPanelListener mListener;

	public interface AddPanelListener {
		void onChooseFlowers();

		void onChooseApplause();

		void onChooseCamera(Uri uri);

		void onChoosePicture(Uri uri);
	}

	/**
	 * Set when a picture or camera button is tapped and again when its result arrives. It is read
	 * only later, inside the scale callback, so a new tap before scaling finishes changes which
	 * listener method receives the image.
	 */
	private int mLastRequestCode;
	/**
	 * Output file handed to the camera when an SD-card temp directory exists; it is the last
	 * fallback when the result intent carries neither a uri nor a bitmap.
	 */
	private Uri mCameraSaveUri;

	/**
	 * Only OK results for Crop.REQUEST_PICK or 8192 are handled; every other code or result just
	 * clears mCameraSaveUri.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Crop.REQUEST_PICK
				&& resultCode == Activity.RESULT_OK) {
			mLastRequestCode = requestCode;
			beginCropForUri(data.getData());
		}
		else if (requestCode == 8192
				&& resultCode == Activity.RESULT_OK) {
			mLastRequestCode = requestCode;
			// The camera result is tried three ways, in order: a content uri in the intent, then a
			// Bitmap under the "data" extra, then the file at mCameraSaveUri.
			if (data != null && data.getData() != null) {
				String path = AndroidUtil.getFromMediaUri(getContext(),
						data.getData());
				if (!TextUtils.isEmpty(path)) {
					int rotationAngle = AndroidUtil.getExifRotation(path);
					// Decoded with a 300x300 sample target, then rotated by the EXIF angle so the
					// scaled output is upright.
					Bitmap bmp = AndroidUtil.rotaingBitmap(rotationAngle,
							AndroidUtil
									.decodeSampledBitmapFromFile(
											new File(path),
											300,
											300));
					beginCropForBitmap(bmp);
				}
			} else {
				if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") != null
						&& data.getExtras().get("data") instanceof Bitmap) {
					Bitmap bmp = (Bitmap) data.getExtras().get("data");
					// The rotation is read before downsampling, so it comes from the bitmap as
					// delivered.
					int rotationAngle = AndroidUtil
							.getExifRotation(getTempFile(), bmp);
					bmp = AndroidUtil.decodeSampledBitmapFromBitmap(bmp,
							300,
							300);
					Bitmap b = AndroidUtil.rotaingBitmap(rotationAngle, bmp);
					beginCropForBitmap(b);
				} else if (mCameraSaveUri != null) {
					String path = mCameraSaveUri.getPath();
					if (!TextUtils.isEmpty(path)) {
						int rotationAngle = AndroidUtil.getExifRotation(path);
						Bitmap bmp = AndroidUtil.rotaingBitmap(
								rotationAngle,
								AndroidUtil
										.decodeSampledBitmapFromFile(
												new File(path),
												300,
												300));
						beginCropForBitmap(bmp);
					}
				}
			}
		}
		// Cleared on every call, so a saved camera path can never be reused by a later, unrelated
		// result.
		mCameraSaveUri = null;
	}

	public AddPanel(Context context) {
		super(context);
		initView();
	}

	public AddPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public AddPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.message_bar_add_layout, this);
		// Must follow inflate: injection looks up views by id inside this panel.
		ButterKnife.inject(this, this);
		mApplause.setOnClickListener(this);
		mFlower.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mCamera.setOnClickListener(this);
	}

	/**
	 * Clicks and pending scale callbacks still run after this, but no longer reach any listener.
	 */
	public void release() {
		mListener = null;
	}

	public void setListener(AddPanelListener listener) {
		this.mListener = listener;
	}

	public void setApplauseEnable(boolean enable) {
		if (enable) {
			mApplause.setVisibility(VISIBLE);
		} else {
			mApplause.setVisibility(GONE);
		}
	}

	@SuppressWarnings("unused")
	public void setFlowerEnable(boolean enable) {
		if (enable) {
			mFlower.setVisibility(VISIBLE);
		} else {
			mFlower.setVisibility(GONE);
		}
	}

	@SuppressWarnings("unused")
	public void setPictureEnable(boolean enable) {
		if (enable) {
			mPicture.setVisibility(VISIBLE);
		} else {
			mPicture.setVisibility(GONE);
		}
	}

	public void setCameraEnable(boolean enable) {
		if (enable) {
			mCamera.setVisibility(VISIBLE);
		} else {
			mCamera.setVisibility(GONE);
		}
	}

	/**
	 * Returns null when the application has no SD-card crop directory; the camera is then launched
	 * without an output uri. The name comes from the current time in milliseconds.
	 */
	private File getTempFileWithSdCard() {

		File temp = BaseApplication.app.getCropTmpDirWithSdCard();
		if (temp == null)
			return null;
		if (!temp.exists()) {
			temp.mkdirs();
		}
		return new File(temp, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
	}

	private File getTempFile() {

		File temp = BaseApplication.app.getCropTmpDir();
		if (!temp.exists()) {
			temp.mkdirs();
		}
		return new File(temp, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
	}

	/**
	 * A uri that cannot be resolved to a file path is ignored, and the listener is never told.
	 */
	private void beginCropForUri(Uri source) {
		String path = AndroidUtil.getFromMediaUri(getContext(), source);
		if (path == null) {
			return;
		}
		File file = new File(path);

		getBitmapSample(file);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, closes the stream even on failure, then hands
	 * the file to scaling. An IOException is only printed.
	 */
	private void beginCropForBitmap(Bitmap bmp) {
		try {
			File file = getTempFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			getBitmapSample(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for the image to be scaled to at most 640x640 into a new temp file. Both callbacks post
	 * to the view's queue so that the listener and the toast run on the UI thread.
	 */
	private void getBitmapSample(File file) {

		final File save = getTempFile();

		BusinessController.getInstance().scaleBigImage(file, save, 640, 640,
				new BusinessController.ImageListener() {

					@Override
					public void scaleBigImageComplete(final File savePath) {
						post(new Runnable() {

							@Override
							public void run() {

								// The route depends on mLastRequestCode at completion time, not at
								// the time the request was made.
								if (mLastRequestCode == Crop.REQUEST_PICK) {
									if (mListener != null) {
										mListener
												.onChoosePicture(Uri
														.fromFile(savePath));
									}
								} else if (mLastRequestCode == 8192) {
									if (mListener != null) {
										mListener
												.onChooseCamera(Uri
														.fromFile(savePath));
									}
								}

							}
						});

					}

					@Override
					public void scaleBigImageFail(SyroZoException e) {
						post(new Runnable() {

							@Override
							public void run() {
								// On failure the user sees a toast only; no listener method is
								// called.
								ToastUtils.show(getContext(), "图片裁剪失败");
							}
						});
					}

				});

	}

	@Override
	public void onClick(View v) {
		// For picture and camera, the request code is recorded even when the context is not a
		// BaseActivity, in which case nothing is launched.
		switch (v.getId()) {
		case R.id.flowers:
			if (mListener != null) {
				mListener.onChooseFlowers();
			}
			break;
		case R.id.applause:
			if (mListener != null) {
				mListener.onChooseApplause();
			}
			break;
		case R.id.picture:
			mLastRequestCode = Crop.REQUEST_PICK;
			if (getContext() instanceof BaseActivity) {

				Crop.pickImage((BaseActivity) getContext());
			}
			break;
		case R.id.camera:
			mLastRequestCode = 8192;
			if (getContext() instanceof BaseActivity) {
				File temp = getTempFileWithSdCard();
				if (temp == null) {
					Crop.camera((BaseActivity) getContext());
				} else {
					mCameraSaveUri = Uri.fromFile(temp);
					Crop.camera((BaseActivity) getContext(), mCameraSaveUri);
				}
			}
			break;
		default:
			break;
		}
	}
}
