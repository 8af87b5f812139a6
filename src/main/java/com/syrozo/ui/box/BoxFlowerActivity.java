/*
 * Screen that lists flower products and buys one through a payment SDK. launch passes the current
 * flower count in the intent, and onCreate shows it and requests the product list. One listener
 * serves both the product list and order requests. Each of its callbacks switches to the UI
 * thread, shows or dismisses a shared progress dialog, and stores what it received. A list click
 * records the product and requests an order. When the order completes, its id and the product's
 * price feed startPay, whose callback checks the result code and the returned signature.
 */
package com.syrozo.ui.box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.OrderBean;
import com.syrozo.http.bean.ProductBean;
import com.syrozo.http.bean.ProductListBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

public class BoxFlowerActivity extends BaseActivity {

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;

	@InjectView(R.id.flowers_number)
	TextView mFlowersNumber;

	@InjectView(R.id.product_list)
	ListView mProductList;

	private Account mAccount;

	// 商品列表
	protected ProductListBean mProductListbean;

	// 列表适配器
	private ProductListAdapter mProductListAdapter;

	// 点击列表某项
	protected ProductBean mClickItemProductBean;

	// 请求对话框
	private DialogFragment mDialogFragment;

	/**
	 * Order id taken from initOrderComplete and sent by startPay as the merchant order number; it
	 * stays null until an order has completed.
	 */
	private String exorderno;

	/**
	 * 启动宝箱界面
	 * 
	 * @param context
	 * @param flowerNumber
	 *            当前拥有鲜花数量
	 */
	public static void lanuch(Context context, int flowerNumber) {
		// The extra key must match the one onCreate reads with getIntExtra.
		Intent intent = new Intent(context, BoxFlowerActivity.class);
		intent.putExtra("flower_number", flowerNumber);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_box_flower);
		ButterKnife.inject(this);

		initActionBar();
		// If the activity was started without the extra, -1 is shown as the count.
		int flowersNumber = getIntent().getIntExtra("flower_number", -1);
		mFlowersNumber.setText("当前拥有鲜花数量：" + flowersNumber + "朵鲜花");

		// mPayListener is a field initializer, so it is already set by construction time and can
		// be passed to the request here.
		mAccount = AccountManager.getInstance().getLoginAccount();

		// 获取列表
		BusinessController.getInstance().getProductList(mAccount, 2,
				mPayListener);

		// The adapter reads mProductListbean directly, so it shows no rows until
		// getProductListComplete stores a list and notifies it.
		mProductListAdapter = new ProductListAdapter();
		mProductList.setAdapter(mProductListAdapter);

		setListener();
		// The SDK is set up here so that it is initialised before any item click can lead to
		// startPay.
		SDKApi.init(this, 1, "YOUR_APP_ID");
		SDKApi.preGettingData(this, "YOUR_APP_ID");
	}

	private void setListener() {
		// 点击列表
		mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept in a field because initOrderComplete later reads its price to build the
				// payment amount; a second click before the order completes replaces it.
				mClickItemProductBean = (ProductBean) mProductList
						.getItemAtPosition(position);
				// With no network the click does nothing and shows no message.
				if (AndroidUtil.isNetworkAvailable(BoxFlowerActivity.this)) {
					// The amount is passed as float hundredths of the price; a price of 6.5 gives
					// 650.0.
					BusinessController.getInstance().initOrder(
							AccountManager.getInstance().getLoginAccount(),
							"flower",
							"1",
							1,
							mClickItemProductBean.price * 100f,
							mPayListener);
				}
			}
		});
	}

	private void initActionBar() {
		mActionBar.setTitle("购买鲜花");

		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each callback posts its work through runOnUiThread before touching views or the activity's
	 * fields.
	 */
	BusinessController.PayListener mPayListener = new BusinessController.PayListener() {

		@Override
		public void initOrderStart(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Overwrites mDialogFragment, so later callbacks dismiss only the most
					// recently shown dialog.
					mDialogFragment = ProgressDialogFragment
							.createBuilder(getApplicationContext(),
									getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting).show();
				}
			});

		}

		// 初始化订单 成功
		@Override
		public void initOrderComplete(Account account, final OrderBean bean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					// startPay reads exorderno from the field, so it must be stored before the
					// call below.
					exorderno = bean.orderId;

					// Math.round turns the float price into whole hundredths; 0.29f * 100
					// evaluates to 28.999998f and rounds to 29.
					startPay(1, Math.round(mClickItemProductBean.price * 100));
				}
			});

		}

		// 初始化订单 失败
		@Override
		public void initOrderFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BoxFlowerActivity.this, "初始化订单失败",
							Toast.LENGTH_SHORT).show();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}
			});

		}

		@Override
		public void getProductListStart(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment
							.createBuilder(getApplicationContext(),
									getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting).show();
				}
			});

		}

		// 获取商品列表 成功
		@Override
		public void getProductListComplete(Account account,
				final ProductListBean listbean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Swapping in the new bean and then notifying makes the adapter re-read its
					// count and rows.
					BoxFlowerActivity.this.mProductListbean = listbean;
					mProductListAdapter.notifyDataSetChanged();

					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}
			});

		}

		// 获取商品列表 失败
		@Override
		public void getProductListFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BoxFlowerActivity.this, "获取商品列表失败",
							Toast.LENGTH_SHORT).show();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}
			});

		}

	};

	private class ProductListAdapter extends BaseAdapter {
		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			// Gives zero rows while the list has not arrived or the bean carries no list.
			return mProductListbean != null && mProductListbean.list != null ? mProductListbean.list
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mProductListbean != null && mProductListbean.list != null ? mProductListbean.list
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater
					.inflate(R.layout.activity_box_product_list_item, null);

			TextView mName = (TextView) view.findViewById(R.id.name);
			TextView mPrice = (TextView) view.findViewById(R.id.price);

			// Without a list the row is returned with its text views left as inflated.
			if (mProductListbean != null && mProductListbean.list != null) {
				final ProductBean mProductBean = mProductListbean.list
						.get(position);

				mName.setText(mProductBean.name);
				mPrice.setText(mProductBean.price + "元");

			}
			return view;
		}

	}

	/**
	 * Builds the payment parameters (price in hundredths as an int, quantity fixed at 1), signs
	 * them with the app key and hands the signed string to the SDK.
	 */
	public void startPay(int waresid, int price) {
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("appid", "YOUR_APP_ID"); // 应用ID
		payRequest.addParam("waresid", waresid); // 商品id
		payRequest.addParam("quantity", 1); // 购买商品数量
		payRequest.addParam("exorderno", exorderno); // 商户订单号
		payRequest.addParam("price", price); // 单位分，必须是整数。
		String paramUrl = payRequest
				.genSignedUrlParamString("YOUR_APP_KEY");
		SDKApi.startPay(BoxFlowerActivity.this, paramUrl, new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signValue,
					String resultInfo) {
				// Result code 1001 takes the signature-checking path and 1003 shows the cancel
				// message; every other code is reported as a payment failure.
				if (1001 == resultCode) {
					// A 1001 result with no signature stops here, showing a message without
					// checking anything.
					if (signValue == null) {
						Log.e("xx", "signValue is null ");
						Toast.makeText(BoxFlowerActivity.this, "没有签名值",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The returned signature is checked with the same key used to sign the
					// request; the outcome only changes which message is shown.
					boolean flag = PayRequest
							.isLegalSign(
									signValue,
									"YOUR_APP_KEY");
					if (flag) {
						Log.e("payexample", "islegalsign: "+"true");
						Toast.makeText(BoxFlowerActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BoxFlowerActivity.this, "支付成功，但是验证签名失败",
								Toast.LENGTH_SHORT).show();
					}
				} else if (1003 == resultCode) {
					Toast.makeText(BoxFlowerActivity.this, "取消支付",
							Toast.LENGTH_SHORT).show();
					Log.e("fang", "return cancel");
				} else {
					Toast.makeText(BoxFlowerActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
					Log.e("fang", "return Error");
				}
			}
		});
	}
}
