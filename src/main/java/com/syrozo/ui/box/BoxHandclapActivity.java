/*
 * Shows how many handclaps the user holds and a list of products that can be bought, then runs a
 * purchase in two steps: create an order, then pay through a payment SDK. onCreate reads the count
 * from the launch intent, requests product type 3 through BusinessController, and initializes the
 * payment SDK. Every mPayListener callback posts its work to the UI thread; each start callback
 * shows the shared progress dialog and each complete or fail callback dismisses it. A row tap
 * stores the product and requests an order. When the order completes, its id and the product's
 * price feed startPay, so a tap must come before the order callback.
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

public class BoxHandclapActivity extends BaseActivity {

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	@InjectView(R.id.handclap_number)
	TextView mHandclapNumber;
	@InjectView(R.id.product_list)
	ListView mProductList;
	private Account mAccount;
	/**
	 * Shared by both start callbacks, so only the most recently shown dialog is tracked; the
	 * dismiss paths null-check it in case no dialog was shown.
	 */
	private DialogFragment mDialogFragment;
	protected ProductListBean mProductListbean;
	private ProductListAdapter mProductListAdapter;
	/**
	 * Set on each row tap and read later in initOrderComplete to price the payment.
	 */
	protected ProductBean mClickItemProductBean;
	/**
	 * Order id from the latest completed order, sent as "exorderno" in startPay.
	 */
	private String exorderno;
	/**
	 * Each callback wraps its work in runOnUiThread because it touches views, toasts or dialogs.
	 */
	BusinessController.PayListener mPayListener = new BusinessController.PayListener() {
		@Override
		public void initOrderStart(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mDialogFragment = ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
							.createBuilder(getApplicationContext(), getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)).setMessage(R.string.dialog_waitting).show();
				}
			});

		}

		@Override
		public void initOrderComplete(Account account, final OrderBean bean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					// Records the order id, then converts the yuan price to whole fen with
					// Math.round; for example, 6.5 becomes 650, and float error such as 9.9999
					// rounds to the intended integer.
					exorderno = bean.orderId;
					// 元转换为分
					startPay(1, (int) Math.round(mClickItemProductBean.price * 100));
				}
			});

		}

		@Override
		public void initOrderFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The literal 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(BoxHandclapActivity.this, "初始化订单失败", 0).show();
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
					mDialogFragment = ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
							.createBuilder(getApplicationContext(), getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)).setMessage(R.string.dialog_waitting).show();
				}
			});

		}

		@Override
		public void getProductListComplete(Account account, final ProductListBean listbean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Replacing the bean and notifying makes the adapter re-read its count and
					// rows from the new list.
					mProductListbean = listbean;
					mProductListAdapter.notifyDataSetChanged();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}
			});

		}

		@Override
		public void getProductListFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BoxHandclapActivity.this, "获取商品列表失败", 0).show();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}
			});

		}
	};

	/**
	 * Passes the count under the key that onCreate reads back.
	 */
	public static void lanuch(Context context, int hangclapNumber) {
		Intent intent = new Intent(context, BoxHandclapActivity.class);
		intent.putExtra("HANDCLAP_number", hangclapNumber);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_handclap);
		ButterKnife.inject(this);
		initActionBar();
		// Shows -1 when the activity is started without the extra.
		int handclapNumber = getIntent().getIntExtra("HANDCLAP_number", -1);
		mHandclapNumber.setText("当前拥有鼓掌数量：" + handclapNumber + "次鼓掌");
		mAccount = AccountManager.getInstance().getLoginAccount();
		// The result arrives through mPayListener, which fills mProductListbean and refreshes the
		// adapter.
		BusinessController.getInstance().getProductList(mAccount, 3/* 鼓掌 */, mPayListener);
		mProductListAdapter = new ProductListAdapter();
		mProductList.setAdapter(mProductListAdapter);
		setListener();
		// 以下支付相关
		SDKApi.init(this, 1, "YOUR_PAY_APP_ID");
		SDKApi.preGettingData(BoxHandclapActivity.this, "YOUR_PAY_APP_ID");// 预获取一些数据
	}

	private void setListener() {
		mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through ProductListAdapter.getItem, which returns the
				// ProductBean at that row.
				mClickItemProductBean = (ProductBean) mProductList.getItemAtPosition(position);
				// Without a network the tap does nothing and shows no message.
				if (AndroidUtil.isNetworkAvailable(BoxHandclapActivity.this)) {
					// The amount is passed as the price times 100, the same fen conversion used
					// later in startPay.
					BusinessController.getInstance().initOrder(
							AccountManager.getInstance().getLoginAccount(), "handclap", "1", 1,
							mClickItemProductBean.price * 100.0F, mPayListener);
				}
			}
		});

	}

	/**
	 * Sets the title and hides the right image; the left image closes the screen.
	 */
	private void initActionBar() {
		mActionBar.setTitle("购买鼓掌");
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Reads mProductListbean on every call rather than keeping its own copy, so a new bean plus
	 * notifyDataSetChanged is enough to refresh it.
	 */
	private class ProductListAdapter extends BaseAdapter {
		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			// Reports zero rows until a non-null list has been loaded.
			return mProductListbean != null && mProductListbean.list != null ? mProductListbean.list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mProductListbean != null && mProductListbean.list != null ? mProductListbean.list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView.
			View view = inflater.inflate(R.layout.activity_box_product_list_item, null);
			TextView mName = (TextView) view.findViewById(R.id.name);
			TextView mPrice = (TextView) view.findViewById(R.id.price);
			if (mProductListbean != null && mProductListbean.list != null) {
				ProductBean mProductBean = mProductListbean.list.get(position);
				mName.setText(mProductBean.name);
				// Prices are held in yuan and shown with the yuan suffix.
				mPrice.setText(mProductBean.price + "元");
			}

			return view;
		}
	}

	/**
	 * Builds a request with a fixed quantity of 1, the order id from initOrderComplete, and the
	 * price in fen. It then signs the request with the security key and starts the SDK's payment
	 * flow. The outcome returns through onPayResult.
	 */
	public void startPay(int waresid, int price) {
		PayRequest payRequest = new PayRequest();
		/* 必须使用的参数 START**/
		//应用ID
		payRequest.addParam("appid", "YOUR_PAY_APP_ID");
		//商品编码
		payRequest.addParam("waresid", waresid);
		//商品购买数量
		payRequest.addParam("quantity", 1);
		//开发者自己生成的订单号
		payRequest.addParam("exorderno", exorderno);
		//订单总价，以“分”为单位
		payRequest.addParam("price", price);
		/* 必须使用的参数 END**/
		
		String paramUrl = payRequest.genSignedUrlParamString("YOUR_PAY_SECURITY_KEY");
		SDKApi.startPay(BoxHandclapActivity.this, paramUrl, new IPayResultCallback() {

			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				// Code 1001 leads to signature verification, code 1003 is reported as a
				// cancellation, and any other code is reported as a failed payment.
				switch (resultCode) {
				case 1001: {
					// With no signature value there is nothing to verify, so the method reports
					// that and returns early.
					if (signValue == null) {
						Log.e("xx", "signValue is null ");
						Toast.makeText(BoxHandclapActivity.this, "没有签名值", Toast.LENGTH_SHORT).show();
						return;
					}

					// Both outcomes only show a toast; no other state changes.
					boolean islegalSign = PayRequest.isLegalSign(signValue, "YOUR_PAY_SECURITY_KEY");
					if (islegalSign) {
						Log.e("payexample", "islegalsign: true");

						Toast.makeText(BoxHandclapActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BoxHandclapActivity.this, "支付成功，但是验证签名失败", Toast.LENGTH_SHORT).show();
					}

					break;
				}
				case 1003: {
					Toast.makeText(BoxHandclapActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
					Log.e("fang", "return cancel");
					break;
				}
				default: {
					// 支付失败
					Toast.makeText(BoxHandclapActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					Log.e("fang", "return Error");
				}

					break;
				}
			}
		});
	}

}
