/*
 * Shows the current topic screen: a list whose header row holds a banner pager that advances by
 * itself and a horizontal guest strip, followed by topic rows. onCreate builds the header and the
 * three adapters, then init shows a progress dialog and sends three requests that all report to
 * topicListener. Each callback switches to the UI thread, replaces a shared list field and
 * notifies its adapter; the dialog closes after three successes or at the first failure. A Timer
 * task started in onResume and cancelled in onPause moves the banner forward every four seconds.
 * Taps on banners, guests, topics and the more view open WebViewActivity.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.meg7.widget.RoundRectangleImageView;
import com.syrozo.Account;
import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BannerList;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.CurrentStar;
import com.syrozo.http.bean.CurrentTopic;
import com.syrozo.http.bean.CurrentTopicBannerBean;
import com.syrozo.http.bean.CurrentTopicBean;
import com.syrozo.http.bean.CurrentTopicGuestBean;
import com.syrozo.ui.widget.BannelViewPager;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本期话题
 * 
 */
public class BenQiHuaTiActivity extends BaseActivity implements
		OnItemClickListener {

	public static final String TAG = BenQiHuaTiActivity.class.getSimpleName();

	/**
	 * Starts this screen with no extras; all content is fetched by init once the activity is
	 * created.
	 */
	public static void launch(Activity context) {
		context.startActivity(new Intent(context, BenQiHuaTiActivity.class));
	}

	/**
	 * These three fields are filled by ButterKnife.inject in onCreate and are null before that
	 * call.
	 */
	@InjectView(R.id.listview)
	ListView listview;
	@InjectView(R.id.more_huati)
	LinearLayout mMoreHuatiView;
	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	/**
	 * Holds the BannelViewPager found in the header; only ViewPager methods are used on it.
	 */
	public ViewPager viewPager;
	public HListView hListView;
	public BannerPagerAdapter bannerPagerAdapter;
	public HuatiAdapter huatiAdapter;
	public GuestAdapter guestAdapter;
	/**
	 * viewList keeps one inflated banner view per entry of bannerList, and the banner adapter
	 * reads both lists by the same index, so they must stay the same length.
	 */
	public List<View> viewList = new ArrayList<>();
	public List<BannerList> bannerList = new ArrayList<>();
	/**
	 * The callbacks replace these list references rather than filling them, and the adapters read
	 * the fields on every call, so a new list takes effect on the next notify.
	 */
	public List<CurrentStar> guestList = new ArrayList<>();
	public List<CurrentTopic> topicList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currrent_topic);
		// Must follow setContentView so that the injected ids resolve inside this layout.
		ButterKnife.inject(this);
		mActionBar.setTitle("本期话题");
		mActionBar.setLeftImage(R.drawable.actionbar_back);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bannerPagerAdapter = new BannerPagerAdapter();
		// Inflated without a parent; it becomes the list's first row and carries the banner pager
		// and the guest strip.
		LinearLayout headView = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.activity_benqihuati_head, null);
		viewPager = (BannelViewPager) headView
				.findViewById(R.id.bannerViewPager);
		viewPager.setAdapter(bannerPagerAdapter);

		guestAdapter = new GuestAdapter();
		hListView = (HListView) headView.findViewById(R.id.jiabinListView);
		hListView.setSelector(R.color.transparent);
		hListView.setAdapter(guestAdapter);
		hListView
				.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							it.sephiroth.android.library.widget.AdapterView<?> parent,
							View view, int postion, long id) {
						// The strip has no header, so postion indexes guestList directly.
						WebViewActivity.launch(BenQiHuaTiActivity.this, "嘉宾",
								guestList.get(postion).redirect_url);
					}
				});
		// Added before setAdapter, which older platform versions require for header views.
		listview.addHeaderView(headView);
		listview.setSelector(R.color.transparent);
		// A cache color hint of 0 is transparent, so the list draws no solid background while
		// scrolling.
		listview.setCacheColorHint(0);
		huatiAdapter = new HuatiAdapter();
		listview.setAdapter(huatiAdapter);
		listview.setOnItemClickListener(this);

		// Runs after every adapter exists, because the response callbacks notify them.
		init();

		/* 更多话题 */
		mMoreHuatiView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WebViewActivity.launch(BenQiHuaTiActivity.this, "更多",
						"http://www.topicsite.example/rule/redirect.jsp?type=3");
			}
		});

	};

	public void init() {
		// Each load starts the success counter at 0; the callbacks close the dialog when it
		// reaches 3.
		i = new AtomicInteger(0);

		// The dialog can't be dismissed by touching outside it; it is kept in mDialogFragment so
		// that the callbacks can close it.
		mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
				.createBuilder(getApplicationContext(),
						getSupportFragmentManager())
				.setCancelableOnTouchOutside(false))
				.setMessage(R.string.dialog_waitting).show();

		// All three requests share one listener, and the shown code fixes no order in which they
		// finish, which is why a counter decides when loading is done.
		BusinessController.getInstance().getCurrentTopicBanner(
				BaseApplication.mAccount, topicListener);
		BusinessController.getInstance().getCurrentGuest(
				BaseApplication.mAccount, topicListener);
		BusinessController.getInstance().getCurrentTopics(
				BaseApplication.mAccount, topicListener);
	}

	/*
	 * viewPager swich画廊
	 */
	@Override
	public void onResume() {
		super.onResume();
		// resetTimer cancels any earlier task first, so only one banner task is scheduled at a
		// time.
		resetTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer itself ends its thread, and it can't schedule tasks afterwards.
		mTimer.cancel();
	}

	private void resetTimer() {
		cancelTimer();
		mTimerTask = new TimerTask() {
			public void run() {
				// The pager state is read on the timer thread, while the page change is posted to
				// the UI thread.
				final int currentSelection = viewPager.getCurrentItem();
				final int count = viewPager.getAdapter().getCount();
				runOnUiThread(new Runnable() {
					public void run() {
						// The index wraps to the first page: with count 3, current 0 gives 1 and
						// current 2 gives 0; with count 0 the result is 0.
						int next = currentSelection < (count - 1) ? currentSelection + 1
								: 0;
						viewPager.setCurrentItem(next);
					}
				});
			}
		};

		// The first run has no delay, and each later run follows 4000 ms after the previous one.
		mTimer.schedule(mTimerTask, 0, 4000);
	}

	private void cancelTimer() {
		if (mTimerTask != null) {
			// Only the task is cancelled; the Timer stays usable for the next resetTimer.
			mTimerTask.cancel();
		}
	}

	private TimerTask mTimerTask;
	private Timer mTimer = new Timer();

	/**
	 * @param banner
	 *            banner数据, 每项添加一个banner视图
	 */
	public List<View> getBannerVeiw(List<BannerList> banner) {

		// Appends to viewList without clearing it, so the caller clears first; a null banner
		// returns the list unchanged.
		if (banner != null) {
			for (int i = 0; i < banner.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.activity_benqihuati_banner, null);
				viewList.add(view);
			}
		}
		return viewList;
	};

	/**
	 * 动态设置listveiw高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Measures each item with unconstrained specs, sums the heights and adds a divider between
		// items. For example, three items of 50 px with a 2 px divider give 150 + 2 × 2 = 154. A
		// null list or adapter leaves the view untouched.
		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {

			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}

	public ProgressDialogFragment mDialogFragment;
	/**
	 * Counts the successful responses that arrive while the dialog is showing.
	 */
	public AtomicInteger i;
	BusinessController.TopicListener topicListener = new BusinessController.TopicListener() {

		@Override
		public void addCurrentTopicBannerComplete(Account account,
				final CurrentTopicBannerBean bandBean) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only counts while the dialog is visible. If the banner and guest responses
					// arrive first the counter reaches 2, and the topic response then takes it to
					// 3 and dismisses the dialog.
					if (mDialogFragment != null && mDialogFragment.isVisible()) {
						if (i.incrementAndGet() == 3) {
							mDialogFragment.dismiss();
						}
					}
					// A null banner list keeps the current banners.
					if (bandBean.bannerList != null) {
						bannerList = bandBean.bannerList;
						// Clearing before rebuilding keeps viewList the same length as the new
						// bannerList.
						viewList.clear();
						getBannerVeiw(bannerList);
						bannerPagerAdapter.notifyDataSetChanged();
					}
				}
			});

		}

		@Override
		public void addTopicStart(Account account) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});

		}

		@Override
		public void addTopicFail(Account account, SyroZoException ex,
				BaseBean baseBean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Any single failure closes the dialog at once, whatever the counter holds.
					if (mDialogFragment != null && mDialogFragment.isVisible()) {
						mDialogFragment.dismiss();
					}
				}
			});
		}

		@Override
		public void addCurrentTopicGuestComplete(Account account,
				final CurrentTopicGuestBean guestBean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null && mDialogFragment.isVisible()) {
						if (i.incrementAndGet() == 3) {
							mDialogFragment.dismiss();
						}
					}
					if (guestBean.starList != null) {
						// Clears the old list and then points the field at the new one.
						guestList.clear();
						guestList = guestBean.starList;
						guestAdapter.notifyDataSetChanged();
					}
				}
			});

		}

		@Override
		public void addCurrentTopicComplete(Account account,
				final CurrentTopicBean TopicBean) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialogFragment != null && mDialogFragment.isVisible()) {
						if (i.incrementAndGet() == 3) {
							mDialogFragment.dismiss();
						}
					}
					// A null topic list leaves the current rows in place.
					if (TopicBean.topicList != null) {
						topicList = TopicBean.topicList;
						huatiAdapter.notifyDataSetChanged();
					}
				}
			});

		}
	};

	/*
	 * banner adapter
	 */
	class BannerPagerAdapter extends PagerAdapter {
		/**
		 * A default image display configuration is built once and reused for every page.
		 */
		ImageLoadUtil.DisplayConfig displayConfig = new ImageLoadUtil.DisplayConfig.Builder()
				.build();

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity is enough.
			return arg0 == (View) arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the container but stays in viewList, so it is reused when the page
			// comes back.
			container.removeView(viewList.get(position));
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// The same position indexes viewList for the view and bannerList for the image and
			// link.
			ImageView imageView = (ImageView) viewList.get(position)
					.findViewById(R.id.banner_imageview);
			ImageLoadUtil.getDefault().displayImage(
					bannerList.get(position).url, imageView, displayConfig,
					false);

			// The click listener is rebound on every instantiation, and it captures this page's
			// final position.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebViewActivity.launch(BenQiHuaTiActivity.this, "详情",
							bannerList.get(position).redirect_url);

				}
			});
			container.addView(viewList.get(position));

			return viewList.get(position);
		}
	}

	/*
	 * apapter guest
	 */
	class GuestAdapter extends BaseAdapter {
		ImageLoadUtil.DisplayConfig displayConfig = new ImageLoadUtil.DisplayConfig.Builder()
				.build();

		@Override
		public int getCount() {

			return guestList.size();
		}

		@Override
		public Object getItem(int position) {
			return guestList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int postion, View contantView, ViewGroup parent) {
			// Recycled views are reused, but the child views are looked up again on every call.
			if (contantView == null) {
				contantView = getLayoutInflater().inflate(
						R.layout.activity_benqihuati_jiabing, null);
			}
			ImageView jiabinImage = (ImageView) contantView
					.findViewById(R.id.jiabing_imageview);
			ImageLoadUtil.getDefault().displayImage(
					guestList.get(postion).img, jiabinImage, displayConfig);
			TextView name = (TextView) contantView.findViewById(R.id.name);
			name.setText(guestList.get(postion).name);
			return contantView;
		}

	}

	/*
	 * adapter huati
	 */
	class HuatiAdapter extends BaseAdapter {

		ImageLoadUtil.DisplayConfig displayConfig = new ImageLoadUtil.DisplayConfig.Builder()
				.build();

		@Override
		public int getCount() {
			return topicList.size();
		}

		@Override
		public Object getItem(int position) {
			return topicList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int postion, View contantView, ViewGroup parent) {
			// The holder caches the row's child views; it is stored as the row's tag.
			class ViewHolder {
				RoundRectangleImageView imageView;
				TextView title, contant, read;
			}

			ViewHolder holder;
			if (contantView == null) {
				contantView = getLayoutInflater().inflate(
						R.layout.activity_benqihuati_update, null);
				holder = new ViewHolder();
				holder.imageView = (RoundRectangleImageView) contantView
						.findViewById(R.id.benqihuati_update_icon);
				holder.title = (TextView) contantView
						.findViewById(R.id.update_title);
				holder.contant = (TextView) contantView
						.findViewById(R.id.update_contant);
				holder.read = (TextView) contantView
						.findViewById(R.id.update_read);
			} else {
				// A recycled row already carries the holder set by setTag below.
				holder = (ViewHolder) contantView.getTag();
			}

			ImageLoadUtil.getDefault().displayImage(
					topicList.get(postion).photo, holder.imageView,
					displayConfig);
			holder.title.setText(topicList.get(postion).title);
			holder.contant.setText(topicList.get(postion).sub_title);
			// The read count is shown with the suffix "人阅读".
			holder.read.setText(topicList.get(postion).view_num + "人阅读");
			// The tag is set on every call, so a freshly inflated row has its holder ready when it
			// is reused.
			contantView.setTag(holder);
			return contantView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// Because the list has a header, parent.getAdapter() is the wrapping adapter and postion
		// counts the header row. The first topic sits at position 1 and maps to topicList index 0.
		CurrentTopic topicItem = (CurrentTopic) parent.getAdapter().getItem(
				postion);
		// 点击头部视图时没有对应的话题
		if (topicItem == null) {
			return;
		}
		// A view is recorded with sendTopPV before the detail page opens.
		BusinessController.getInstance().sendTopPV(topicItem.id,
				BaseApplication.mAccount);
		WebViewActivity.launch(this, "话题详情", topicItem.url);
	}
}
