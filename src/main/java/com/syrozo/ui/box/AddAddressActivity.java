/*
 * Form screen that creates a new contact address or edits an existing one, as chosen by the intent
 * action set in one of the two lanuch overloads. onCreate injects the views and sets the title by
 * action; in edit mode it also fills the fields from the passed ContactBean. Tapping the city
 * field opens AddressSelectedActivity, whose result supplies the province, city and area names.
 * The right action-bar text runs saveAddress, which validates the input and calls upload either
 * directly or through a confirm dialog. upload sends an add or an update through
 * BusinessController, and mBoxListener shows progress, then either finishes with
 * RESULT_ADD_SUCCESS or shows a failure toast.
 */
package com.syrozo.ui.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.controller.BusinessController.BoxListener;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ContactBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class AddAddressActivity extends BaseActivity implements ISimpleDialogListener {

	/**
	 * Result codes handed back to the caller through setResult.
	 */
	public static final int RESULT_ADD_SUCCESS = 1;
	public static final int RESULT_ADD_FAIL = 2;

	/**
	 * Intent actions that pick add or edit mode; mAction is compared with them throughout.
	 */
	private static final String ACTION_ADD = "action_add";
	private static final String ACTION_EDIT = "action_edit";
	private static final String CONTACTBEAN_NAME = "contact_bean_name";

	/**
	 * Add mode, started for a result with request code 0.
	 */
	public static void lanuch(Activity context) {
		Intent intent = new Intent(context, AddAddressActivity.class);
		intent.setAction(ACTION_ADD);
		context.startActivityForResult(intent, 0);
	}

	/**
	 * Edit mode: the bean travels as a Serializable extra, which onCreate reads back under the
	 * same key.
	 */
	public static void lanuch(Activity context, ContactBean contactBean) {
		Intent intent = new Intent(context, AddAddressActivity.class);
		intent.setAction(ACTION_EDIT);
		intent.putExtra(CONTACTBEAN_NAME, contactBean);
		context.startActivityForResult(intent, 0);
	}

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	@InjectView(R.id.qq)
	EditText mQQView;
	@InjectView(R.id.mobile)
	EditText mMobileView;
	@InjectView(R.id.user_name)
	EditText mUserNameView;
	@InjectView(R.id.address)
	EditText mAddressView;
	@InjectView(R.id.zip)
	EditText mZipView;
	@InjectView(R.id.city)
	TextView mCityView;

	/**
	 * Trimmed field values captured by saveAddress and then copied into the bean by upload, so
	 * saveAddress must run before upload.
	 */
	private String mUserName;
	private String mMobile;
	private String mAddress;
	private String mQQ;
	private String mZip;
	/**
	 * Region names, taken from the edit bean or from the picker result; in add mode they stay null
	 * until a region is picked.
	 */
	private String mProviceName;
	private String mCityName;
	private String mAreaName;
	private String mAction;

	/**
	 * Set only in edit mode; upload writes the new values into this same instance before sending
	 * the update.
	 */
	ContactBean mContactBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_add_address);
		ButterKnife.inject(this);
		// Must be read before initActionBar, which branches on it; every launch must set an
		// action, because equals is called on it directly.
		mAction = getIntent().getAction();
		initActionBar();

		mCityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddressSelectedActivity.lanuch(AddAddressActivity.this);
			}
		});

		if (mAction.equals(ACTION_EDIT)) {
			mContactBean = (ContactBean) getIntent()
					.getSerializableExtra(CONTACTBEAN_NAME);
			// Each field is filled and its cursor placed at the end; the setSelection calls need
			// every text field of the bean to be non-null.
			mUserNameView.setText(mContactBean.user_name);
			mUserNameView.setSelection(mContactBean.user_name.length());

			mMobileView.setText(mContactBean.mobile);
			mMobileView.setSelection(mContactBean.mobile.length());

			mAddressView.setText(mContactBean.address);
			mAddressView.setSelection(mContactBean.address.length());

			mZipView.setText(mContactBean.zip);
			mZipView.setSelection(mContactBean.zip.length());

			mQQView.setText(mContactBean.qq);
			mQQView.setSelection(mContactBean.qq.length());

			if (mContactBean.provice != null) {
				String userAddress;
				// When province and city are equal the city is left out, so it doesn't appear
				// twice: province "A", city "A", county "B" shows "AB", while city "C" would show
				// "ACB".
				if (mContactBean.provice.equals(mContactBean.city)) {
					userAddress = new StringBuilder(mContactBean.provice)
							.append(mContactBean.county).toString();
				} else {
					userAddress = new StringBuilder(mContactBean.provice)
							.append(mContactBean.city)
							.append(mContactBean.county).toString();
				}
				mCityView.setText(userAddress);
				mProviceName = mContactBean.provice;
				mCityName = mContactBean.city;
				mAreaName = mContactBean.county;
			}
		}
	}

	private void initActionBar() {
		if (mAction.equals(ACTION_ADD)) {
			mActionBar.setTitle("新增信息");
		} else {
			mActionBar.setTitle("编辑信息");
		}
		// The right side shows a text button, which triggers the save, instead of an image.
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setRightTextVisibility(View.VISIBLE);

		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back arrow reports RESULT_ADD_FAIL, so the caller can tell a cancel from a
				// save.
				AddAddressActivity.this.setResult(RESULT_ADD_FAIL);
				AndroidUtil.hideKeyBoard(AddAddressActivity.this);
				AddAddressActivity.this.finish();
			}
		});
		mActionBar
				.setRightTextViewOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveAddress();
					}
				});
	}

	private void saveAddress() {

		mUserName = mUserNameView.getText().toString().trim();
		mMobile = mMobileView.getText().toString().trim();
		mAddress = mAddressView.getText().toString().trim();
		mZip = mZipView.getText().toString().trim();
		mQQ = mQQView.getText().toString().trim();

		// With no network available the tap does nothing, and no message is shown.
		if (AndroidUtil.isNetworkAvailable(this)) {
			// Three outcomes: every field empty, zip included, gives a prompt; name, mobile,
			// region, address and QQ all filled goes on to the phone check, with zip optional; any
			// other mix, such as name and mobile with no QQ, opens the confirm dialog.
			if (TextUtils.isEmpty(mUserName) && TextUtils.isEmpty(mMobile)
					&& TextUtils.isEmpty(mCityView.getText())
					&& TextUtils.isEmpty(mUserName)
					&& TextUtils.isEmpty(mAddress) && TextUtils.isEmpty(mQQ)
					&& TextUtils.isEmpty(mZip)) {
				Toast.makeText(this, "请输入您的地址信息", Toast.LENGTH_LONG).show();
			} else if (!TextUtils.isEmpty(mUserName)
					&& !TextUtils.isEmpty(mMobile)
					&& !TextUtils.isEmpty(mCityView.getText())
					&& !TextUtils.isEmpty(mUserName)
					&& !TextUtils.isEmpty(mAddress) && !TextUtils.isEmpty(mQQ)) {
				// Only this path checks the mobile number; saving from the confirm dialog skips
				// the check.
				if (!AndroidUtil.checkPhoneNum(mMobile)) {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				} else {
					upload();
				}
			} else {
				// Incomplete address: ask whether to save anyway
				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setTitle(R.string.vistor_dialog_title)
						.setMessage("地址信息不全，是否保存？")
						.setPositiveButtonText("保存")
						.setNegativeButtonText("取消").show();
			}
		}
	}
	
	/**
	 * Builds the bean from the values captured in saveAddress; in edit mode it updates
	 * mContactBean in place, so any other fields the bean already carried are sent unchanged.
	 */
	public void upload() {
		ContactBean contactBean;
		if (mAction.equals(ACTION_EDIT)) {
			contactBean = mContactBean;
		} else {
			contactBean = new ContactBean();
		}
		contactBean.user_name = mUserName;
		contactBean.mobile = mMobile;
		contactBean.address = mAddress;
		contactBean.zip = mZip;
		contactBean.qq = mQQ;
		// Through the confirm dialog these can still be null in add mode, when no region was
		// picked.
		contactBean.provice = mProviceName;
		contactBean.city = mCityName;
		contactBean.county = mAreaName;
		// The add and update calls report back through the matching callbacks of mBoxListener.
		if (mAction.equals(ACTION_ADD)) {
			BusinessController.getInstance().addMyContact(
					AccountManager.getInstance().getLoginAccount(),
					contactBean, mBoxListener);
		} else {
			BusinessController.getInstance().updateMyContact(
					AccountManager.getInstance().getLoginAccount(),
					contactBean, mBoxListener);
		}
	}

	/**
	 * Every dialog, toast and finish call is posted with runOnUiThread, so the callbacks work from
	 * any thread; mDialogFragment keeps the progress dialog from the start callback so the
	 * complete or fail callback can dismiss it.
	 */
	BoxListener mBoxListener = new BoxListener() {
		private DialogFragment mDialogFragment;

		@Override
		public void addMyContactStart(Account loginAccount) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment = ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
							.createBuilder(getApplicationContext(),
									getSupportFragmentManager())
							.setCancelableOnTouchOutside(false))
							.setMessage(R.string.dialog_waitting).show();
				}
			});

		}

		@Override
		public void addMyContactComplete(Account loginAccount,
				ContactBean result) {
			// The result is set before finish, so the caller's onActivityResult sees success.
			setResult(RESULT_ADD_SUCCESS);
			AndroidUtil.hideKeyBoard(AddAddressActivity.this);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The null check covers a completion that arrives without an earlier start
					// callback.
					if (null != mDialogFragment) {
						mDialogFragment.dismiss();
					}
					AddAddressActivity.this.finish();
				}
			});
		}

		@Override
		public void addMyContactFail(Account loginAccount,
				SyroZoException exception) {
			// On failure the form stays open with its input, so the user can try again.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AddAddressActivity.this, "添加地址失败",
							Toast.LENGTH_LONG).show();
					if (null != mDialogFragment) {
						mDialogFragment.dismiss();
					}
				}
			});
		}

		@Override
		public void updateMyContactStart(Account loginAccount) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment = ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
							.createBuilder(getApplicationContext(),
									getSupportFragmentManager())
							.setCancelableOnTouchOutside(false))
							.setMessage(R.string.dialog_waitting).show();
				}
			});
		}

		@Override
		public void updateMyContactComplete(Account loginAccount) {
			// An update reports the same success code as an add.
			setResult(RESULT_ADD_SUCCESS);
			AndroidUtil.hideKeyBoard(AddAddressActivity.this);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != mDialogFragment) {
						mDialogFragment.dismiss();
					}
					AddAddressActivity.this.finish();
				}
			});
		}

		@Override
		public void updateMyContactFail(Account loginAccount,
				SyroZoException exception) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AddAddressActivity.this, "编辑地址失败",
							Toast.LENGTH_LONG).show();
					if (null != mDialogFragment) {
						mDialogFragment.dismiss();
					}
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 from the picker is handled; any other code leaves the stored region
		// unchanged.
		if (resultCode == 3) {
			mProviceName = data.getStringExtra("province_name");
			mCityName = data.getStringExtra("city_name");
			mAreaName = data.getStringExtra("area_name");
			// A missing city or area becomes "", so the append below never adds the text "null";
			// the province name must be present, because equals is called on it.
			if (mCityName == null) {
				mCityName = "";
			}
			if (mAreaName == null) {
				mAreaName = "";
			}
			String userAddress;
			// Same dedup as in onCreate: province "P", city "P", area "Q" shows "PQ".
			if (mProviceName.equals(mCityName)) {
				userAddress = new StringBuilder(mProviceName).append(mAreaName)
						.toString();
			} else {
				userAddress = new StringBuilder(mProviceName)
						.append(mCityName).append(mAreaName).toString();
			}
			mCityView.setText(userAddress);
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		upload();
		
	}

	/**
	 * Cancel does nothing here, leaving the form as it is.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}
	
}
