/*
 * Shows the user's coin balance and a product list, and turns a tapped product into an order and a
 * payment. onCreate binds the views, requests the product list through BusinessController and sets
 * up the payment SDK; mPayListener receives both the list callbacks and the order callbacks. A tap
 * checks the network and requests an order. When the order completes, its id goes into exorderno,
 * and startPay signs a request and opens the SDK's payment flow, whose result is shown as a toast.
 */
package com.syrozo.ui.box;

import android.app.Activity;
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

public class BoxMoneyActivity extends BaseActivity{
	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	@InjectView(R.id.money_number)
	TextView mMoneyNumber;
	@InjectView(R.id.product_list)
	ListView mProductList;
	protected ProductListBean mProductListbean;
	protected ProductBean mClickItemProductBean;
	private Account mAccount;
	private ProductListAdapter mProductListAdapter;
	
	/**
	 * Opens the screen for a result with request code 0 and passes the balance as money_number;
	 * the back image answers with result 1.
	 */
	public static void lanuch(Activity context,int coin){
		Intent intent = new Intent(context, BoxMoneyActivity.class);
		intent.putExtra("money_number", coin);
		context.startActivityForResult(intent, 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_money);
		// Views must be bound here, before initActionBar and the balance text use them.
		ButterKnife.inject(this);
		
		initActionBar();
		// Shows -1 when the caller passed no balance.
		int moneyNumber = getIntent().getIntExtra("money_number", -1);
		mMoneyNumber.setText("当前拥有乐币数量："+moneyNumber+"乐币");
		setListener();
		//获取商品列表
		mAccount = AccountManager.getInstance().getLoginAccount();
		// The list arrives later through mPayListener; until then the adapter reports zero rows.
		BusinessController.getInstance().getProductList(mAccount, 1, mPayListener);
		
		//商品列表
		mProductListAdapter = new ProductListAdapter();
		mProductList.setAdapter(mProductListAdapter);

		// The SDK is set up here, before any tap can reach startPay.
		SDKApi.init(this,1,APP_ID);
		SDKApi.preGettingData(this, APP_ID);
	}
	private void setListener() {
		mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through ProductListAdapter.getItem. The tapped
				// ProductBean is kept in a field because initOrderComplete later reads its price.
				mClickItemProductBean = (ProductBean) mProductList.getItemAtPosition(position);
				// Without a network the tap is dropped silently and no order starts.
				if(AndroidUtil.isNetworkAvailable(BoxMoneyActivity.this)){
					// The price is scaled by 100 before sending, so a price of 6 is sent as 600.
					BusinessController.getInstance().initOrder(AccountManager.getInstance().getLoginAccount(),"coin","1",1,mClickItemProductBean.price*100,mPayListener);
				}
			}
		});
	}
	
	private String exorderno="";
	
	/**
	 * Serves both the product-list request and the order request; each callback posts to the UI
	 * thread because it touches dialogs, toasts or the adapter.
	 */
	BusinessController.PayListener mPayListener = new BusinessController.PayListener(){

		// Shared by both requests: each start callback replaces it, and the matching complete or
		// fail callback dismisses it. The null check covers an end callback that arrives with no
		// dialog shown.
		private DialogFragment mDialogFragment;
		@Override
		public void initOrderStart(Account account) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(
							getApplicationContext(), getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting).show();
				}
			});
		}

		@Override
		public void initOrderComplete(Account account,final OrderBean bean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
					//调用支付
					exorderno = bean.orderId;
					// Uses the same scaling by 100 as the order request, rounded to int.
					startPay(1, Math.round(mClickItemProductBean.price * 100));
				}
			});			
		}

		@Override
		public void initOrderFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BoxMoneyActivity.this, "初始化订单失败",Toast.LENGTH_SHORT).show();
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
					mDialogFragment = ProgressDialogFragment.createBuilder(
							getApplicationContext(), getSupportFragmentManager())
							.setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting).show();
				}
			});
		}
		@Override
		public void getProductListComplete(Account account,final ProductListBean bean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProductListbean = bean;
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
					Toast.makeText(BoxMoneyActivity.this, "获取商品列表失败",Toast.LENGTH_SHORT).show();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
					}
				}
			});			
		}
	};

	public static final String APP_ID = "YOUR_APP_ID";// 应用ID
	public static final String APP_KEY = "YOUR_APP_KEY";// 应用密钥
	/**
	 * Requests one unit of waresid at price under the current exorderno, signs the parameters with
	 * APP_KEY and opens the SDK's payment screen.
	 */
	public  void startPay(int waresid, int price){
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("appid", APP_ID);
		payRequest.addParam("waresid", waresid);
		payRequest.addParam("quantity", 1);
		payRequest.addParam("exorderno", exorderno);
		payRequest.addParam("price", price);
		String paramUrl = payRequest.genSignedUrlParamString(APP_KEY);
		SDKApi.startPay(this, paramUrl, new IPayResultCallback()
		{

			@Override
			public void onPayResult(int resultCode, String signValue,
					String resultInfo)
			{
				// Only 1001 leads to a success message, and only when signValue is non-null and
				// passes PayRequest.isLegalSign; 1003 is shown as a cancel, and every other code
				// as a failure.
				if (1001 == resultCode)
				{
					if(signValue == null){
						Log.e("xx", "signValue is null ");
						Toast.makeText(BoxMoneyActivity.this, "没有签名值", Toast.LENGTH_SHORT).show();
						return;
					}
					boolean flag = PayRequest.isLegalSign(signValue, APP_KEY);
					if (flag)
					{
						Log.e("payexample", "islegalsign: true");
						Toast.makeText(BoxMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(BoxMoneyActivity.this, "支付成功，但是验证签名失败", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if (1003 == resultCode)
					{
						Toast.makeText(BoxMoneyActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
						Log.e("fang", "return cancel");
					}
					else
					{
						Toast.makeText(BoxMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						Log.e("fang", "return Error");
					}
				}
			}
		});		
	}
	private void initActionBar(){
		mActionBar.setTitle("购买乐币");
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Result 1 tells the caller that the screen was closed through the back image.
				setResult(1);
				finish();
			}
		});		
	}
	
	/**
	 * Reads mProductListbean directly, so replacing that field and calling notifyDataSetChanged is
	 * all a refresh needs.
	 */
	private class ProductListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public ProductListAdapter(){
			inflater = getLayoutInflater();
		}
		@Override
		public int getCount() {
			// Reports zero rows while the bean or its list is null, as it is before
			// getProductListComplete.
			return mProductListbean!=null && mProductListbean.list!=null ? mProductListbean.list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mProductListbean!=null && mProductListbean.list!=null ? mProductListbean.list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated new and shows the product's name, and its price followed by 元.
			View view = inflater.inflate(R.layout.activity_box_product_list_item, null);
			TextView mName = (TextView) view.findViewById(R.id.name);
			TextView mPrice = (TextView) view.findViewById(R.id.price);
			if(mProductListbean != null && mProductListbean.list!=null){
				ProductBean mProductBean = mProductListbean.list.get(position);
				mName.setText(mProductBean.name);
				mPrice.setText(mProductBean.price+"元");
			}
			return view;
		}
		
		
	}
}
