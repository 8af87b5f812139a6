/*
 * Shows one user's ranking records as a swipeable pager of poster pages, with a row of dot
 * indicators below that tracks the selected page. onCreate builds every page view and dot up front
 * from the record list in the launch intent. While doing so it counts the records with sort 1 and
 * sort 2, and uses those counts to pick the first page for TYPE_2 and TYPE_3. Each page can praise
 * its record through BusinessController, whose callbacks post back to the UI thread to update the
 * label and a progress dialog. Sharing saves a screenshot to a cache file and opens the
 * OnekeyShare dialog with it, and onDestroy stops ShareSDK.
 */
package com.syrozo.ui.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.HonorBean;
import com.syrozo.http.bean.PosterPraiseBean;
import com.syrozo.http.bean.TopRecordBean;
import com.syrozo.http.bean.TopRecordListBean;
import com.syrozo.http.bean.UserBean;
import com.syrozo.ui.widget.UserIconView2;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看上排行榜的轮播图
 */
public class OtherSpaceShowbillActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the action type read in onCreate; TYPE_2 and TYPE_3 change the first
	 * page shown, and any other value leaves the pager at page 0.
	 */
	public static final String ACTION_TPYE = "action_type";
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;

	/**
	 * Keys for the two Serializable beans put by launch; onCreate casts them back without null
	 * checks, so both must be supplied.
	 */
	private static final String USER_BEAN = "user_bean";
	private static final String TOP_RECORD_LLST_BEAN = "top_record_list_bean";

	/**
	 * Appended to the ShareSDK cache path, so the leading slash is the separator; every share
	 * overwrites this same file.
	 */
	private static final String FILE_NAME = "/pic_showbill.jpg";

	private ViewPager mPager;

	private PagerAdapter mAdapter;

	/**
	 * One inflated page per record, in myRecords order; the adapter hands out these same views
	 * instead of inflating new ones.
	 */
	private ArrayList<View> imgs;

	private LinearLayout mDotView;

	/**
	 * Counts of records with sort 1 and sort 2, used as page offsets; they point at the first
	 * sort-2 or sort-3 page only when myRecords is ordered by sort.
	 */
	private int mCrownNum1 = 0;

	private int mCrownNum2 = 0;

	private Account mAccount;

	private ArrayList<View> mDotList;

	/**
	 * Index of the dot currently highlighted; onPageSelected resets it to dot_2 before moving the
	 * highlight.
	 */
	protected int oldPosition;

	protected int currentPosition;

	private TopRecordListBean mTopRecordListBean;

	private AlertDialog dialog;

	private UserBean mUserBean;

	/**
	 * Both beans travel as Serializable extras, matching the getSerializableExtra reads in
	 * onCreate.
	 */
	public static void launch(Activity activity, UserBean userBean,
			TopRecordListBean topRecordListBean, int acitonType) {
		activity.startActivity(new Intent(activity,
				OtherSpaceShowbillActivity.class)
				.putExtra(USER_BEAN, userBean)
				.putExtra(TOP_RECORD_LLST_BEAN, topRecordListBean)
				.putExtra(ACTION_TPYE, acitonType));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherspace_showbill);
		mDotView = (LinearLayout) findViewById(R.id.ll_dotview);
		// -1 is MATCH_PARENT for width and height, so the window fills the screen.
		getWindow().setLayout(-1, -1);
		mAccount = AccountManager.getInstance().getLoginAccount();
		int aciontType = getIntent().getIntExtra(ACTION_TPYE,TYPE_DEFAULT);
		mUserBean=(UserBean) getIntent().getSerializableExtra(USER_BEAN);
		mTopRecordListBean = (TopRecordListBean) getIntent().getSerializableExtra(TOP_RECORD_LLST_BEAN);
		imgs = new ArrayList<View>();
		mDotList = new ArrayList<View>();
		// An empty record list gives zero pages and zero dots.
		int length = mTopRecordListBean.myRecords.size();
		// For record sorts [1, 1, 2, 3], this loop builds four pages and four dots and ends with
		// mCrownNum1 = 2 and mCrownNum2 = 1.
		for (int i = 0; i < length; i++) {
			imgs.add(initView(mTopRecordListBean.myRecords.get(i)));
			mDotList.add(createDotView(i));
			TopRecordBean topRecordBean = mTopRecordListBean.myRecords.get(i);
			if (topRecordBean.sort == 1) {
				mCrownNum1++;
			} else if (topRecordBean.sort == 2) {
				mCrownNum2++;
			}
		}
		initDotView();
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new ConductAdapter();
		mPager.setAdapter(mAdapter);
		// With the counts above, TYPE_2 opens page 2 (first sort-2 record) and TYPE_3 opens page
		// 3; this runs after setAdapter so the pager has pages to select.
		if(aciontType == TYPE_2){
			mPager.setCurrentItem(mCrownNum1);
			setDotViewAtPosition(mCrownNum1);
		}else if(aciontType == TYPE_3){
			mPager.setCurrentItem(mCrownNum1+mCrownNum2);
			setDotViewAtPosition(mCrownNum1+mCrownNum2);
		}
		// The listener is attached after the initial jump, so that jump does not reach
		// onPageSelected; setDotViewAtPosition updates the dots for it instead.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				mDotList.get(position).setBackgroundResource(R.drawable.dot_1);
				mDotList.get(oldPosition).setBackgroundResource(
						R.drawable.dot_2);
				initDotView();
				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Clears the container before re-adding every dot in list order, so repeated calls never
	 * duplicate dots.
	 */
	private void initDotView() {
		mDotView.removeAllViews();
		for (int i = 0; i < mDotList.size(); i++) {
			mDotView.addView(mDotList.get(i));
		}
	}

	/**
	 * The parameter shadows the field of the same name and is just the target page index. It is
	 * stored as oldPosition so the next swipe clears it, and the highlight moves off dot 0, which
	 * createDotView marked as selected.
	 */
	private void setDotViewAtPosition(int mCrownNum1) {
		oldPosition = mCrownNum1;
		mDotList.get(0).setBackgroundResource(R.drawable.dot_2);
		mDotList.get(mCrownNum1).setBackgroundResource(R.drawable.dot_1);
	}

	/**
	 * Only the first dot starts highlighted, matching the pager's default page 0.
	 */
	private View createDotView(int position) {
		ImageView view = new ImageView(this);
		if (position == 0) {
			view.setBackgroundResource(R.drawable.dot_1);
		} else {
			view.setBackgroundResource(R.drawable.dot_2);
		}
		return view;
	}

	/**
	 * Builds one page from a record plus the shared mUserBean, so mUserBean must be set before
	 * this is called.
	 */
	private View initView(final TopRecordBean topRecordBean) {
		View view = getLayoutInflater().inflate(
				R.layout.activity_otherspace_showbill_viewpager, null);
		UserIconView2 mIconImageView = (UserIconView2) view
				.findViewById(R.id.usericon);
		String time = topRecordBean.time;
		((TextView) view.findViewById(R.id.time)).setText(time.split(" ")[0]);
		final TextView mNameView = (TextView) view.findViewById(R.id.name);
		ImageView mHonorView1 = (ImageView) view.findViewById(R.id.honor1);
		ImageView mHonorView2 = (ImageView) view.findViewById(R.id.honor2);
		ImageView mHonorView3 = (ImageView) view.findViewById(R.id.honor3);
		ImageView mLevelView = (ImageView) view.findViewById(R.id.level);
		final TextView mZanView = (TextView) view.findViewById(R.id.zan);
		final ImageView mZanHearView = (ImageView) view.findViewById(R.id.zan_hear);
		ImageView mCupView = (ImageView) view.findViewById(R.id.cup);
		// type 1: 日榜, 2: 周榜, 3: 月榜
		if (topRecordBean.type == 1) {
			if (topRecordBean.sort == 1) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_day_1);
			} else if (topRecordBean.sort == 2) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_day_2);
			} else if (topRecordBean.sort == 3) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_day_3);
			}
		} else if (topRecordBean.type == 2) {
			if (topRecordBean.sort == 1) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_1);
			} else if (topRecordBean.sort == 2) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_2);
			} else if (topRecordBean.sort == 3) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_3);
			}
		} else if (topRecordBean.type == 3) {
			if (topRecordBean.sort == 1) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_month_1);
			} else if (topRecordBean.sort == 2) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_month_2);
			} else if (topRecordBean.sort == 3) {
				mCupView.setBackgroundResource(R.drawable.show_bill_cup_month_3);
			}
		}
		// praise 0 shows the unpraised label and icon; any other value shows the praised state.
		if(topRecordBean.praise == 0){
			mZanView.setText("称赞");
			mZanHearView.setBackgroundResource(R.drawable.otherspace_showbill_zan);
		}else{
			mZanView.setText("已称赞");
			mZanHearView.setBackgroundResource(R.drawable.otherspace_showbill_hear);
		}
		ImageLoadUtil.getDefault().displayImage(
				mUserBean.avatar, mIconImageView.getIconImageView());
		mIconImageView.setVip(mUserBean.vip);
		List<HonorBean> mHonorList = mUserBean.honors;
		// At most three honor icons get their own views here; the whole list still goes to the
		// avatar view through setHonors.
		if (mHonorList != null &&mHonorList.size() > 0) {
			mIconImageView.setHonors(mHonorList);
			if (mHonorList.size() >= 1) {
				mHonorView1.setVisibility(View.VISIBLE);
				ImageLoadUtil.getDefault().displayImage(
						mHonorList.get(0).img, mHonorView1);
			}
			if (mHonorList.size() >= 2) {
				mHonorView2.setVisibility(View.VISIBLE);
				ImageLoadUtil.getDefault().displayImage(
						mHonorList.get(1).img, mHonorView2);
			}
			if (mHonorList.size() >= 3) {
				mHonorView3.setVisibility(View.VISIBLE);
				ImageLoadUtil.getDefault().displayImage(
						mHonorList.get(2).img, mHonorView3);
			}
		}
		mIconImageView.setCrownInBill(topRecordBean.sort);
		mNameView.setText(mUserBean.nickname);
		ImageLoadUtil.getDefault().displayImage(
				mUserBean.levelImg, mLevelView);
		// Close and share buttons are routed to the activity's onClick; the praise button gets its
		// own listener because it needs this page's record and views.
		view.findViewById(R.id.cancle).setOnClickListener(this);
		view.findViewById(R.id.ll_share).setOnClickListener(this);
		view.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label text itself holds the praise state; once it reads praised, further
				// clicks send nothing.
				if (mZanView.getText().equals("称赞")) {
					BusinessController.getInstance().posterPraise(mAccount,
							topRecordBean.id,
							new BusinessController.UserListener() {
								// Each request keeps its own dialog; the start, fail and complete
								// callbacks each post their UI work through runOnUiThread.
								private DialogFragment mDialogFragment;
								@Override
								public void posterPraiseStart(Account account) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											mDialogFragment = ProgressDialogFragment
													.createBuilder(
															getApplicationContext(),
															getSupportFragmentManager())
													.setCancelableOnTouchOutside(false)
													.setMessage(R.string.dialog_waitting)
													.show();
										}
									});
								}
								
								@Override
								public void posterPraiseFail(Account account,SyroZoException e) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(OtherSpaceShowbillActivity.this, "称赞失败", Toast.LENGTH_LONG).show();
											// The dialog is dismissed only if the start callback
											// already created it.
											if(mDialogFragment!=null){
												mDialogFragment.dismiss();
											}
										}
									});
								}
								
								@Override
								public void posterPraiseComplete(Account account,
										final PosterPraiseBean bean) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// Only flag 1 counts as success; any other flag shows
											// the same failure toast as posterPraiseFail.
											if(bean.flag  == 1){
												mZanView.setText("已称赞");
												mZanHearView.setBackgroundResource(R.drawable.otherspace_showbill_hear);
											}else{
												Toast.makeText(OtherSpaceShowbillActivity.this, "称赞失败", Toast.LENGTH_LONG).show();
											}
											if(mDialogFragment!=null){
												mDialogFragment.dismiss();
											}
										}
									});
								}
							});
				
				} 
			}
		});
		return view;
	}

	/**
	 * Serves the prebuilt page views; each view is also its own key object, so isViewFromObject
	 * compares by identity.
	 */
	private class ConductAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs == null ? 0 : imgs.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for this position; destroyItem removes it from the container
			// but keeps it in imgs, so the same view returns when the page comes back.
			container.addView(imgs.get(position));
			return imgs.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgs.get(position));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the adapter and the page views so the pager no longer holds them after the
		// activity is destroyed.
		mPager.setAdapter(null);
		mAdapter = null;
		mPager.removeAllViews();
		mPager = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		// 退出时释放SDK所占用的资源
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View v) {
		// Only the share and close buttons of each page send clicks here.
		switch (v.getId()) {
		case R.id.ll_share:
			showShare();
			break;
		case R.id.cancle:
			finish();
			break;
		}
	}

	private String shareImage;

	/**
	 * 截屏并保存到缓存目录，作为分享图片；失败时 shareImage 为 null
	 */
	private void initImagePath() {
		// Writes a JPEG of the current screen at quality 100 to the cache file; any Throwable,
		// including a null bitmap, is caught and leaves shareImage null.
		try {
			String cachePath = cn.sharesdk.framework.utils.R
					.getCachePath(this, null);
			shareImage = cachePath + FILE_NAME;
			File file = new File(shareImage);
			file.createNewFile();
			Bitmap pic = AndroidUtil.takeScreenShot(this);
			FileOutputStream fos = new FileOutputStream(file);
			// The inner finally closes the stream even if compress fails; the outer catch then
			// clears shareImage.
			try {
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			shareImage = null;
		}
	}

	private void showShare() {

		// The screenshot is taken first, while the poster is still on screen and before the share
		// dialog opens over it.
		initImagePath();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.showbill.example");
		// 分享文本
		oks.setText("在快乐大本营互动app可以上头条啦！这是专属海报！在这里没有什么比我们更劲爆的事阻挡我们上头条！猛戳下载→www.showbill.example");
		// Runs for each chosen platform before sending; it logs the text and clears the image path
		// only for the platform whose name matches the literal below.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				Log.i("kxw", platform.getName() + paramsToShare.getText());
				// 微信不带图片
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setImagePath("");
				}
			}
		});
		// 本地截屏图片路径
		oks.setImagePath(shareImage);
		// Title link, content link and site link all use the same address.
		oks.setUrl("http://www.showbill.example");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.showbill.example");

		// 启动分享GUI
		oks.show(this);
	}
}
