/*
 * Shows the logged-in account's box prizes as a paged list and lets the user claim unclaimed ones.
 * onCreate wires the list and asks BusinessController for page 1, and each pull from the end asks
 * for the page in mPagenum. Results come back through mBoxListener, which appends them to allList
 * and refreshes MyPrizeListAdapter. A claim button either claims the item at once or first fetches
 * contacts and claims only if one is complete; otherwise it prompts to open BoxAddressActivity.
 * mBoxListener runs every callback on the UI thread and shares one progress dialog reference among
 * all requests.
 */
package com.syrozo.ui.box;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ContactBean;
import com.syrozo.http.bean.ItemBean;
import com.syrozo.http.bean.MyBoxPrizeBean;
import com.syrozo.http.bean.MyContactsBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BoxMyPrizeActivity
 * @Description: 宝箱奖品列表
 */
public class BoxMyPrizeActivity extends BaseActivity implements ISimpleDialogListener{
	/**
	 * Request code given to the missing-address prompt shown from getMyContactsComplete.
	 */
	private static final int ADDRESS_REQUEST_CODE = 33;
	/**
	 * Starts this screen with a plain intent that carries no extras.
	 */
	public static void lanuch(Context context){
		context.startActivity(new Intent(context, BoxMyPrizeActivity.class));
	}

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	private LayoutInflater mLayoutInflater;
	@InjectView(R.id.pull_to_refresh_listview)
	PullToRefreshListView mMyPrezeListView;
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig =
			new ImageLoadUtil.DisplayConfig.Builder().buildRounded();
	private MyPrizeListAdapter mPrizeListAdapter;
	/**
	 * Holds items from every page loaded so far and backs the adapter. It is emptied only when a
	 * page-1 result arrives.
	 */
	private ArrayList<ItemBean> allList;
	/**
	 * Item whose claim button was tapped last, kept so the contacts callback knows which item to
	 * claim.
	 */
	protected ItemBean mItemBean;
	private MyBoxPrizeBean mBoxPrizeBean;
	/**
	 * Next page to request. It starts at 1 and goes up by one after each completed load, so after
	 * the first load a pull asks for page 2.
	 */
	private int mPagenum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_my_prize);
		// Must run before initActionBar and the list setup, because both injected views are null
		// until then.
		ButterKnife.inject(this);
		
		initActionBar();
		mLayoutInflater = LayoutInflater.from(this);
		allList = new ArrayList<ItemBean>();
		
		// Only pulling from the end is enabled, so the pull-down callback is left empty and a
		// pull-up loads the next page.
		mMyPrezeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mMyPrezeListView.setPullToRefreshOverScrollEnabled(false);
		mMyPrezeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				reLoadDate(mPagenum);
			}
		});
		mMyPrezeListView.getRefreshableView().setFastScrollEnabled(true);
		
		mPrizeListAdapter = new MyPrizeListAdapter();
		mMyPrezeListView.setAdapter(mPrizeListAdapter);
		// Initial load, with mPagenum still 1, so the completion callback clears allList before
		// filling it.
		reLoadDate(mPagenum);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fires the request and returns at once. The page arrives in mBoxListener's getMyPrizes
	 * callbacks together with the page number that was asked for.
	 */
	private void reLoadDate(int pageNum) {
		BusinessController.getInstance().getMyPrizes(
				AccountManager.getInstance().getLoginAccount(), pageNum,
				mBoxListener);
	}

	private void initActionBar() {
		mActionBar.setTitle("我的奖品");
		mActionBar.setRightImageVisibility(View.GONE);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class MyPrizeListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allList == null ? 0 : allList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; getView reads allList directly instead of
			// calling this.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.activity_box_my_prize_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.status = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ItemBean itemBean = allList.get(position);
			ImageLoadUtil.getDefault().displayImage(itemBean.icon, viewHolder.icon, mIconDisplayConfig);
			viewHolder.name.setText(itemBean.name);
			viewHolder.time.setText(AndroidUtil.timeFormat1(BoxMyPrizeActivity.this, itemBean.create_time));
			// recycled rows may have been hidden by an earlier item
			viewHolder.status.setVisibility(View.VISIBLE);
			// Status 5 and 7 show a plain grey label, 0 shows a tappable claim button, and any
			// other value hides the label. Each branch resets the text, color, background and
			// listener, because a recycled row may still carry the look or listener of a claimable
			// item.
			if (itemBean.status == 5) {
				viewHolder.status.setText("已领取");
				viewHolder.status.setTextColor(Color.parseColor("#333333"));
				viewHolder.status.setBackgroundDrawable(null);
				viewHolder.status.setOnClickListener(null);
			}else if (itemBean.status == 7){
				viewHolder.status.setText("已过期");
				viewHolder.status.setTextColor(Color.parseColor("#333333"));
				viewHolder.status.setBackgroundDrawable(null);
				viewHolder.status.setOnClickListener(null);
			}else if (itemBean.status == 0){
				viewHolder.status.setText("领取");
				viewHolder.status.setTextColor(Color.WHITE);
				viewHolder.status.setBackgroundResource(R.drawable.background_corners_379cff);
				viewHolder.status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored before the request so getMyContactsComplete can claim this same
						// item after the contact check.
						mItemBean = itemBean;
						// types 7 and 11 need a complete delivery address first
						if (itemBean.type == 7 || itemBean.type == 11) {
							BusinessController.getInstance().getMyContacts(AccountManager.getInstance().getLoginAccount(), mBoxListener);
						}else{
							BusinessController.getInstance().getPrize(AccountManager.getInstance().getLoginAccount(), itemBean, mBoxListener);
						}
					}
				});
			}else{
				viewHolder.status.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView icon;
			TextView name;
			TextView status;
			TextView time;
		}
	}
	
	/**
	 * Receives every BusinessController result for this screen. Each method posts its work with
	 * runOnUiThread, so the lists, adapter and dialog are touched only on the UI thread.
	 */
	BusinessController.BoxListener mBoxListener = new BusinessController.BoxListener() {
		// One dialog reference is shared by all requests and is reset to null after dismiss.
		// getMyContactsStart always builds a new dialog; the other Start callbacks build one only
		// while this is still null.
		private DialogFragment mDialogFragment;
		// Set when a contact passes the check, and cleared before each check. getPrizeStart also
		// reads it to decide whether a progress dialog is already up.
		private boolean isConstactfull;
		
		@Override
		public void getMyContactsStart(Account account) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager())
					.setCancelableOnTouchOutside(false)
					.setMessage(R.string.dialog_waitting)
					.show();
				}
			});
		}
		
		@Override
		public void getMyContactsComplete(Account account, final MyContactsBean bean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isConstactfull = false;
					List<ContactBean> contactBeanList = bean.list;
					if (contactBeanList != null) {
						for (int i = 0; i < contactBeanList.size(); i++) {
							ContactBean contactBean = contactBeanList.get(i);
							// A contact counts as complete only when all five fields are
							// non-empty. The first such contact ends the loop, and a null list
							// leaves the flag false.
							if (!TextUtils.isEmpty(contactBean.user_name) && !TextUtils.isEmpty(contactBean.mobile) && !TextUtils.isEmpty(contactBean.provice) && !TextUtils.isEmpty(contactBean.address) && !TextUtils.isEmpty(contactBean.qq)) {
								isConstactfull = true;
								break;
							}
						}
					}
					// On success the claim starts while the contacts progress dialog is still
					// showing; getPrizeStart sees the flag and does not build a second one, and
					// the claim's completion or failure dismisses it.
					if (isConstactfull) {
						BusinessController.getInstance().getPrize(AccountManager.getInstance().getLoginAccount(), mItemBean, mBoxListener);
					}else{
						if (mDialogFragment != null) {
							mDialogFragment.dismiss();
							mDialogFragment = null;
						}
						// Prompt to fill in the address. Its positive button opens
						// BoxAddressActivity; the claim is not retried from here.
						SimpleDialogFragment.createBuilder(BoxMyPrizeActivity.this, getSupportFragmentManager())
						.setTitle("收件信息填写提示")
						.setMessage("请填写完整的收件信息")
						.setPositiveButtonText("确定")
						.setNegativeButtonText("取消")
						.setRequestCode(ADDRESS_REQUEST_CODE)
						.show();
					}
				}
			});
		}

		@Override
		public void getMyContactsFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
						mDialogFragment = null;
					}
				}
			});
		}
		
		@Override
		public void getMyPrizesStart(Account account) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only builds a dialog when none is showing, so a page load never stacks a
					// second one.
					if (mDialogFragment == null) {
						mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager())
								.setCancelableOnTouchOutside(false)
								.setMessage(R.string.dialog_waitting)
								.show();
					}
				}
			});
		}
		
		@Override
		public void getMyPrizesComplete(Account account, final MyBoxPrizeBean bean, final int pagenum) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Page 1 replaces the list and later pages append to it. For example, with 10
					// items from page 1, a pull requests page 2 and its items bring the list to
					// 20.
					if (pagenum == 1) {
						allList.clear();
					}
					mBoxPrizeBean = bean;
					// A null itemList leaves the list unchanged, but the page counter below still
					// advances.
					if (mBoxPrizeBean.itemList != null) {
						allList.addAll(mBoxPrizeBean.itemList);
					}
					mPrizeListAdapter.notifyDataSetChanged();
					// Ends the pull-from-end loading indicator so another pull can start.
					mMyPrezeListView.onRefreshComplete();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
						mDialogFragment = null;
					}
					// Advances by one per completed response and does not read the returned
					// pagenum.
					mPagenum++;
				}
			});
		}

		@Override
		public void getMyPrizesFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// mPagenum is not advanced on failure, so the next pull asks for the same page
					// again.
					mMyPrezeListView.onRefreshComplete();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
						mDialogFragment = null;
					}
				}
			});
		}
		
		@Override
		public void getPrizeStart(Account account) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialogFragment == null && !isConstactfull) {
						mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager())
						.setCancelableOnTouchOutside(false)
						.setMessage(R.string.dialog_waitting)
						.show();
					}
				}
			});
		}

		@Override
		public void getPrizeComplete(Account account, ItemBean item) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BoxMyPrizeActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
					// Redraws the rows from allList as it stands; the returned item is not written
					// into the list here.
					mPrizeListAdapter.notifyDataSetChanged();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
						mDialogFragment = null;
					}
				}
			});
		}

		@Override
		public void getPrizeFail(Account account, SyroZoException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BoxMyPrizeActivity.this, "领取失败", Toast.LENGTH_SHORT).show();
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
						mDialogFragment = null;
					}
				}
			});
		}
	};

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Opens the address screen without checking requestCode.
		BoxAddressActivity.lanuch(this);
	}

	/**
	 * Negative and neutral clicks leave the prompt's outcome as is: nothing is claimed and no
	 * screen opens.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		
	}
}
