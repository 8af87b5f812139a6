/*
 * Shows the score screen after a quiz: nickname, level, score and a coloured summary built from an
 * ExamResultBean. The bean arrives either through the launch Intent or, if it is absent there,
 * from a server request keyed by an exam period. In that case `mMalanshanListener` shows a
 * progress dialog, waits for the result and only then fills the views. The share button captures a
 * screenshot into the share cache and opens a one-key share panel. The panel carries that image
 * and a text that quotes the ranking.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ExamResultBean;
import com.syrozo.ui.message.animation.AnimationQueue;
import com.syrozo.ui.message.animation.AnimationUtil;
import com.syrozo.util.AndroidUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.io.File;
import java.io.FileOutputStream;

public class MalanShanMarkActivity extends BaseActivity {
	private static final String EXAM_PERIODS = "exam_periods";
	private static final String EXAM_RESULT_BEAN = "exam_result_bean";
	@InjectView(R.id.level)
	TextView mLevelView;
	@InjectView(R.id.ll_share)
	LinearLayout mShareView;
	@InjectView(R.id.mark_text)
	TextView mMarkTextView;
	@InjectView(R.id.mark_num)
	TextView mMarkNumView;
	@InjectView(R.id.name)
	TextView mNameView;
	@InjectView(R.id.name_tongxie)
	TextView mNameTongxieView;
	@InjectView(R.id.cancle)
	ImageView mCancleView;
	@InjectView(R.id.emiter_top_center)
	View mFlowerView;

	private Account mLoginAccount;
	private ExamResultBean mExamResultBean;

	private OnekeyShare oks;

	private DialogFragment mDialogFragment;

	private String shareImage;

	private static final String IS_ONLY_LOOK = "is_only_look";

	/**
	 * If `bean` is null, the screen fetches the result itself using `periods`. `isOnlyLook`
	 * decides whether the flower animation plays: false plays it.
	 */
	public static void launch(Activity act, ExamResultBean bean, String periods, boolean isOnlyLook) {
		act.startActivity(new Intent(act, MalanShanMarkActivity.class).putExtra(EXAM_RESULT_BEAN, bean).putExtra(
				EXAM_PERIODS, periods).putExtra(IS_ONLY_LOOK, isOnlyLook));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.malanshan_question_mark_dialog);
		// Stretches the window to full size, since the layout alone may not fill the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Must run after `setContentView`; otherwise the annotated view fields cannot be found.
		ButterKnife.inject(this);

		mLoginAccount = AccountManager.getInstance().getLoginAccount();

		// Path choice: if the Intent carries a bean, `initView` runs right away. If not, the views
		// stay empty until `getExamResultComplete` delivers a bean and calls `initView`.
		mExamResultBean = (ExamResultBean) getIntent().getSerializableExtra(EXAM_RESULT_BEAN);
		if (mExamResultBean == null) {
			String mPeriods = getIntent().getStringExtra(EXAM_PERIODS);
			BusinessController.getInstance().getExamViewResult(mLoginAccount, mPeriods, mMalanshanListener);
		} else {
			initView();
		}
		// A missing extra defaults to true, so callers must pass false explicitly to get the
		// animation. MalanShanQuestionActivity passes false after a submission.
		boolean isOnlylook = getIntent().getBooleanExtra(IS_ONLY_LOOK, true);
		if (!isOnlylook) {
			playFlowersAnimation(mFlowerView);
		}

	}

	/**
	 * Callbacks for the result request. Each one switches to the UI thread before it touches
	 * dialogs or views.
	 */
	BusinessController.MalanshanListener mMalanshanListener = new BusinessController.MalanshanListener() {

		@Override
		public void getExamResultStart(final Account account) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Stored in a field so the fail and complete callbacks can dismiss the same
					// dialog.
					mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(),
							getSupportFragmentManager()).setCancelableOnTouchOutside(false).setMessage(
							R.string.dialog_waitting).show();

				}
			});

		}

		@Override
		public void getExamResultFail(Account account, SyroZoException exception) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MalanShanMarkActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
					// The null check covers a failure that arrives before any start callback has
					// created the dialog.
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}

				}
			});
		}

		@Override
		public void getExamResultComplete(Account account, final ExamResultBean bean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					// `mExamResultBean` must be set before `initView`, which reads its fields.
					mExamResultBean = bean;
					initView();
				}
			});
		}
	};

	/**
	 * Needs a non-null `mExamResultBean` and `mLoginAccount`. The summary inserts score,
	 * week_score, ranking, flower and point into HTML, with the numbers in red.
	 */
	private void initView() {
		mNameView.setText(mLoginAccount.getNickname());
		mLevelView.setText(mLoginAccount.getLevelName());
		mNameTongxieView.setText(mLoginAccount.getNickname() + "童鞋，");
		mMarkNumView.setText(String.valueOf(mExamResultBean.score));
		mMarkTextView.setText(Html
				.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#422905\">恭喜你本次答题获得"
						+ mExamResultBean.score + "分！本周总分</font><font color=\"red\">" + mExamResultBean.week_score
						+ "</font><font color=\"#422905\">分，超过了全国</font><font color=\"red\">"
						+ mExamResultBean.ranking + "</font><font color=\"#422905\">的童鞋。获得</font><font color=\"red\">"
						+ mExamResultBean.flower + "</font><font color=\"#422905\">朵鲜花，</font><font color=\"red\">"
						+ mExamResultBean.point + "</font><font color=\"#422905\">个积分。</font>"));

		mCancleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mShareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

	}

	/**
	 * Writes a full-quality JPEG screenshot of this activity into the share cache directory and
	 * records the path in `shareImage`. Any Throwable along the way is printed and `shareImage`
	 * becomes null, so the share then proceeds with a null image path.
	 */
	private void initImagePath() {
		try {
			String path = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			shareImage = path + "/pic_malanshan_mark.jpg";
			File file = new File(shareImage);
			// Creates the file if it is absent. An existing screenshot from an earlier share is
			// overwritten by the stream below.
			file.createNewFile();
			Bitmap pic = AndroidUtil.takeScreenShot(MalanShanMarkActivity.this);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			shareImage = null;
		}
	}

	private static final String FILE_NAME = "/pic_malanshan_mark.jpg";

	/**
	 * Takes the screenshot before the share panel opens, so the image shows the score screen
	 * rather than the panel.
	 */
	private void showShare() {
		initImagePath();
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.quiz-app.example");
		oks.setText("我在快乐大本营马栏山题霸堂踢馆，打败了" + mExamResultBean.ranking + "的萌友，快来火速围观，猛戳下载→www.quiz-app.example");
		// Called per chosen platform just before sending; it logs the name and text and, for the
		// "Wechat" platform, overrides the image path.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.i("MalanShanMark", platform.getName() + paramsToShare.getText());
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setImagePath("");
				}
			}
		});
		// 设置分享图片
		oks.setImagePath(shareImage);
		// 分享链接
		oks.setUrl("http://www.quiz-app.example");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.quiz-app.example");
		oks.show(this);
	}

	/**
	 * 播放鲜花动画
	 */
	private void playFlowersAnimation(View view) {
		// `mFlowerView` is the view the flowers are emitted from. The task goes through the shared
		// AnimationQueue rather than being started directly.
		AnimationUtil.AnimationWrapper animationWrapper = AnimationUtil.emit(this, R.drawable.flowers, view);
		AnimationQueue.getInstance().runAnimationTask(animationWrapper);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with `ShareSDK.initSDK` in `showShare`.
		ShareSDK.stopSDK(this);
	}
}
