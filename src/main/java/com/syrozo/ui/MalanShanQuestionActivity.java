/*
 * Runs a quiz of multiple-choice questions from an ExamInfoBean, shown one at a time. Tapping row
 * a–d highlights that choice and records {"id": question id, "answen": letter} in `jsonObject`.
 * Next appends that object to `jsonarray` and moves on. On the last question, Next submits the
 * whole array with the exam period through BusinessController. `mMalanshanListener` then opens
 * MalanShanMarkActivity with the returned result, sets result code 5 and finishes.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ExamInfoBean;
import com.syrozo.http.bean.ExamQuestionBean;
import com.syrozo.http.bean.ExamResultBean;
import com.syrozo.util.AndroidUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MalanShanQuestionActivity extends BaseActivity implements View.OnClickListener {
	private static final String EXAM_INFO_BEAN = "exam_info_bean";
	@InjectView(R.id.level)
	TextView mLevelView;
	@InjectView(R.id.next)
	TextView mNextView;
	@InjectView(R.id.question_num)
	TextView mQuestionNumView;
	@InjectView(R.id.question_text_dialog)
	TextView mQuestionTextView;
	@InjectView(R.id.name)
	TextView mNameView;
	@InjectView(R.id.a)
	TextView aView;
	@InjectView(R.id.b)
	TextView bView;
	@InjectView(R.id.c)
	TextView cView;
	@InjectView(R.id.d)
	TextView dView;

	@InjectView(R.id.a_option)
	TextView aOptionView;
	@InjectView(R.id.b_option)
	TextView bOptionView;
	@InjectView(R.id.c_option)
	TextView cOptionView;
	@InjectView(R.id.d_option)
	TextView dOptionView;

	@InjectView(R.id.ll_a)
	LinearLayout aLinearLayoutView;
	@InjectView(R.id.ll_b)
	LinearLayout bLinearLayoutView;
	@InjectView(R.id.ll_c)
	LinearLayout cLinearLayoutView;
	@InjectView(R.id.ll_d)
	LinearLayout dLinearLayoutView;
	@InjectView(R.id.cancle)
	ImageView mCancleView;

	private Account mLoginAccount;
	private ExamInfoBean mExamInfoBean;

	private JSONObject jsonObject;
	private JSONArray jsonarray;

	private List<ExamQuestionBean> mExamList;
	private int mId;
	private int mExamId;

	/**
	 * Result code reported to the launching activity once a submission returns a result.
	 */
	public static final int GET_EXAM_RESULT_SECCUSS = 5;

	/**
	 * Started for a result with request code 0, so the caller can detect `GET_EXAM_RESULT_SECCUSS`
	 * in `onActivityResult`.
	 */
	public static void launch(Activity act, ExamInfoBean obj) {
		act.startActivityForResult(new Intent(act, MalanShanQuestionActivity.class).putExtra(EXAM_INFO_BEAN, obj), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.malanshan_answer_question_dialog);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ButterKnife.inject(this);
		// Listeners are attached once here; later calls to `initView` only change texts.
		setOnListener();
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		mExamInfoBean = (ExamInfoBean) getIntent().getSerializableExtra(EXAM_INFO_BEAN);
		// The Intent must carry a bean with a non-null `examList`; a missing bean fails on this
		// line.
		mExamList = mExamInfoBean.examList;
		jsonarray = new JSONArray();
		// Question numbers are 1-based, so `initView(1)` shows list element 0.
		initView(1);
	}

	/**
	 * `mId` is set even when `id` is past the end of the list, and in that case the views keep
	 * their old content. With an empty list, `initView(1)` shows nothing and `onNext` matches
	 * neither branch, so Next does nothing.
	 */
	private void initView(int id) {
		mId = id;
		// A fresh answer object per question means a new choice is required before Next succeeds
		// again. Repeated taps on the same question overwrite the same two keys.
		jsonObject = new JSONObject();
		mNameView.setText(mLoginAccount.getNickname());
		mLevelView.setText(mLoginAccount.getLevelName());
		if (mExamList.size() >= id) {
			mExamId = mExamList.get(id - 1).id;
			mQuestionNumView.setText(String.valueOf(id));
			mQuestionTextView.setText(mExamList.get(id - 1).question);

			aOptionView.setText(mExamList.get(id - 1).option_a);
			bOptionView.setText(mExamList.get(id - 1).option_b);
			cOptionView.setText(mExamList.get(id - 1).option_c);
			dOptionView.setText(mExamList.get(id - 1).option_d);
			// Example: with 3 questions, `initView(3)` changes the Next label to "交卷啦". `onNext`
			// then takes the submit branch because `mId == 3 == size`.
			if (id == mExamList.size()) {
				mNextView.setText("交卷啦");
			}
		}
	}

	private void setOnListener() {
		mNextView.setOnClickListener(this);
		mCancleView.setOnClickListener(this);
		aLinearLayoutView.setOnClickListener(this);
		bLinearLayoutView.setOnClickListener(this);
		cLinearLayoutView.setOnClickListener(this);
		dLinearLayoutView.setOnClickListener(this);
	}

	/**
	 * Does nothing while `isFastDoubleClick` reports a rapid repeat tap. Otherwise it clears all
	 * four highlights, even when the toast then keeps the user on the same question.
	 */
	private void onNext() {

		if (!AndroidUtil.isFastDoubleClick()) {
			aView.setBackgroundResource(0);
			bView.setBackgroundResource(0);
			cView.setBackgroundResource(0);
			dView.setBackgroundResource(0);

			if (mId < mExamList.size()) {
				// "id" is only set by tapping an option row, so a null "id" means no choice has
				// been made for this question yet.
				if (jsonObject.isNull("id")) {
					Toast.makeText(MalanShanQuestionActivity.this, "请选择答案", Toast.LENGTH_LONG).show();
				} else {
					// Each answer is appended only when the user leaves its question, so
					// `jsonarray` holds one entry per answered question, in order.
					jsonarray.put(jsonObject);
					initView(mId + 1);
				}

			} else if (mId == mExamList.size()) {

				if (jsonObject.isNull("id")) {
					Toast.makeText(MalanShanQuestionActivity.this, "请点击选择答案", Toast.LENGTH_LONG).show();

				} else {
					// Without a network the final answer is not appended and nothing is sent. A
					// later tap on Next repeats the check, and that prevents the last answer from
					// being added twice.
					if (AndroidUtil.isNetworkAvailable(this)) {
						jsonarray.put(jsonObject);
						BusinessController.getInstance().getExamResult(mLoginAccount, mExamInfoBean.periods, jsonarray,
								mMalanshanListener, false);
					}
				}

			}
		}
	}

	/**
	 * Submission callbacks. The result and error callbacks pass a 300 ms argument to
	 * `runOnUiThread`, an overload that Activity itself does not declare.
	 */
	BusinessController.MalanshanListener mMalanshanListener = new BusinessController.MalanshanListener() {

		// Shared between the start callback, which creates the dialog, and the other two
		// callbacks, which dismiss it.
		private DialogFragment mDialogFragment;

		@Override
		public void getExamResultStart(final Account account) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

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
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					Toast.makeText(MalanShanQuestionActivity.this, "获取考试分数失败", Toast.LENGTH_LONG).show();
					// On failure the quiz closes and the answers collected so far are discarded.
					finish();
				}
			}, 300);
		}

		@Override
		public void getExamResultComplete(Account account, final ExamResultBean bean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					// Passes `null` for periods because the bean is already known, and `false` so
					// the score screen plays the flower animation.
					MalanShanMarkActivity.launch(MalanShanQuestionActivity.this, bean, null, false);
					setResult(GET_EXAM_RESULT_SECCUSS);
					finish();
				}
			}, 300);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_a:

			aView.setBackgroundResource(R.drawable.malanshan_dialog_item_selected);

			bView.setBackgroundResource(0);
			cView.setBackgroundResource(0);
			dView.setBackgroundResource(0);

			try {
				// `mExamId` was set by `initView` for the question now shown, so the answer always
				// refers to the visible question.
				jsonObject.put("id", mExamId);
				jsonObject.put("answen", "a");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case R.id.ll_b:

			aView.setBackgroundResource(0);
			bView.setBackgroundResource(R.drawable.malanshan_dialog_item_selected);
			cView.setBackgroundResource(0);
			dView.setBackgroundResource(0);

			try {
				jsonObject.put("id", mExamId);
				jsonObject.put("answen", "b");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case R.id.ll_c:
			aView.setBackgroundResource(0);
			bView.setBackgroundResource(0);
			cView.setBackgroundResource(R.drawable.malanshan_dialog_item_selected);
			dView.setBackgroundResource(0);

			try {
				jsonObject.put("id", mExamId);
				jsonObject.put("answen", "c");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case R.id.ll_d:
			aView.setBackgroundResource(0);
			bView.setBackgroundResource(0);
			cView.setBackgroundResource(0);
			dView.setBackgroundResource(R.drawable.malanshan_dialog_item_selected);

			try {
				jsonObject.put("id", mExamId);
				jsonObject.put("answen", "d");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		// Next and close share this listener with the four option rows; any other view ID is
		// ignored.
		case R.id.next:
			onNext();
			break;

		case R.id.cancle:
			finish();
			break;
		default:
			break;
		}

	}
}
