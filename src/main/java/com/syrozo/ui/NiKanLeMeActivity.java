/*
 * Shows one preview: its cover, title, texts, stills, videos and guests, with a sliding side menu
 * listing past previews. onCreate sets up the menu and the views, then asks BusinessController for
 * the preview, its guests and the history, all through one shared listener. Each completion
 * callback moves to the UI thread before it fills the views or the menu. Picking a history entry
 * loads that preview's id through the same path. Visitor accounts get a login dialog instead of
 * photos, videos or guest actions, and that dialog's left button leads to the guide screen.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.controller.BusinessController.NiKanLeMeListener;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.GuestBean;
import com.syrozo.http.bean.GuestsBean;
import com.syrozo.http.bean.IsJoinGroupTopicBean;
import com.syrozo.http.bean.NiKanLeMeBean;
import com.syrozo.http.bean.NiKanLeMeHistoryBean;
import com.syrozo.http.bean.NiKanLeMeHistorysBean;
import com.syrozo.http.bean.StagePhotoBean;
import com.syrozo.http.bean.StageVideoBean;
import com.syrozo.ui.menu.AbsMenu;
import com.syrozo.ui.menu.SlidingMenuImpl;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.ui.guide.GuideActivity;
import com.syrozo.ui.topic.GroupListActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ImageLoadUtil.DisplayConfig;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment.SimpleDialogBuilder;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class NiKanLeMeActivity extends BaseActivity implements ISimpleDialogListener {

	/**
	 * Starts this screen from any activity; it takes no extras, so the screen always begins with
	 * the id -1 request made in onCreate.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, NiKanLeMeActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Filled by ButterKnife.inject in onCreate; all injected views are null before that call.
	 */
	@InjectView(R.id.action_bar) TwoImageActionBar mActionBar;
	
	@InjectView(R.id.guestsName) TextView mGuestsName;
	@InjectView(R.id.videos) HListView mVideoListView;
	@InjectView(R.id.icon_title) TextView mIconTitle;
	@InjectView(R.id.ttitle) TextView mTitle;
	@InjectView(R.id.videosNum) TextView mVideosNum;
	@InjectView(R.id.icon) ImageView mIcon;
	@InjectView(R.id.msg) TextView mMessage;
	@InjectView(R.id.guestlist) ListView mGuestListView;
	@InjectView(R.id.photos) HListView mPhotoListView;
	@InjectView(R.id.describe) TextView mDescribe;
	@InjectView(R.id.photosNum) TextView mPhotosNum;
	/**
	 * Shared by the cover image and the issue label. It reads mNiKanLeMeBean, which only refresh
	 * sets, so it does nothing until a preview has arrived.
	 */
	OnClickListener mIconClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mNiKanLeMeBean == null) {
				return;
			}
			ShowImagesActivity.launch(NiKanLeMeActivity.this, AndroidUtil.parseUri(mNiKanLeMeBean.cover));
		}
	};
			
	
	/**
	 * Shared by the photo, video and guest adapters to inflate their rows; it is set in onCreate
	 * before any adapter exists.
	 */
	LayoutInflater mLayoutInflater;
	/**
	 * Read once in onCreate. Every click handler checks isVistor on this same object, so a later
	 * login does not change this screen's behaviour.
	 */
	Account mLoginAccount;
	
	AbsMenu mMenu;
	MenuView mMenuView;
	
	/**
	 * Holds the progress dialog that the group check shows, so that the complete and fail
	 * callbacks can dismiss it.
	 */
	private DialogFragment mDialogFragment;
	/**
	 * Remembers the id of the last requested preview, so onResume can ask for the same preview's
	 * guests again; it stays -1 until a history entry is picked.
	 */
	private int mPreviewId = -1;
	/**
	 * Used as the request code for every visitor dialog on this screen; onNegativeButtonClicked
	 * reacts only to this code.
	 */
	static private final int DIALOG_REQUEST_CODE_VISTOR_LOGIN = 153;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The menu view is built before the sliding menu so it can be handed over as the menu
        // panel. The screen layout id goes to SlidingMenuImpl rather than to a direct
        // setContentView call.
        mMenuView = new MenuView(this);
        mMenu = new SlidingMenuImpl(this,R.layout.activity_nikanleme,1, 1);
        mMenu.setMenu(mMenuView);
        
        // ButterKnife looks the views up in the activity, so this must follow the call that
        // receives the layout id; the setup below dereferences the injected fields.
        ButterKnife.inject(this);
        
       
        mLayoutInflater = LayoutInflater.from(this);
		mLoginAccount = AccountManager.getInstance().getLoginAccount();
		mActionBar.setTitle("你看了吗");
		mActionBar.setLeftImage(R.drawable.actionbar_back);
		mActionBar.setLeftImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				NiKanLeMeActivity.this.finish();
			}
		});
		// The right action-bar image toggles the side menu that holds the preview history.
		mActionBar.setRightImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mMenu.isMenuShowing()) {
					mMenu.closeMenu();
				} else {
					mMenu.openMenu();
				}
			}
		});
		mActionBar.setRightImage(R.drawable.nikanleme_actionbar_right);
        // The 10dp value, converted to pixels, serves as padding and as transparent divider width
        // for both horizontal lists, giving equal gaps around and between items.
        int padding = AndroidUtil.dp2px(getApplicationContext(), 10); 
        mPhotoListView.setPadding(padding, padding, padding, padding);
		mPhotoListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mPhotoListView.setDividerWidth(padding);
		mPhotoListView.setCacheColorHint(0);
		mPhotoListView.setDrawingCacheEnabled(false);
		mPhotoListView.setSelector(R.color.transparent);
		mPhotoListView.setBackgroundColor(Color.TRANSPARENT);
		// Items exist only after refresh has set an adapter, and refresh sets mNiKanLeMeBean
		// first, so the bean is non-null whenever an item can be tapped.
		mPhotoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!mLoginAccount.isVistor()) {
					List<StagePhotoBean> photos = mNiKanLeMeBean.stills;
					if (photos == null) {
						return;
					}
					// The viewer gets every still, not just the tapped one. For example, with
					// three stills, tapping position 1 passes all three URIs and opens the viewer
					// at the second.
					Uri[] urls = new Uri[photos.size()];
					for (int i = 0; i < photos.size(); i++) {
						urls[i] = AndroidUtil.parseUri(photos.get(i).img);
					}
					ShowImagesActivity.launch(NiKanLeMeActivity.this, urls, position);
				} else {
					SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(NiKanLeMeActivity.this, getSupportFragmentManager())
							.setTitle(R.string.vistor_dialog_title)
							.setMessage(R.string.vistor_dialog_message)
							.setPositiveButtonText(R.string.vistor_dialog_button_right)
							.setNegativeButtonText(R.string.vistor_dialog_button_left)
							.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN);
					builder.show();
				}
			}
		});
		
		mVideoListView.setPadding(padding, padding, padding, padding);
		mVideoListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mVideoListView.setDividerWidth(padding);
		mVideoListView.setCacheColorHint(0);
		mVideoListView.setDrawingCacheEnabled(false);
		mVideoListView.setSelector(R.color.transparent);
		mVideoListView.setBackgroundColor(Color.TRANSPARENT);
		// Non-visitors get the video URL handed to any app that can view it as video/mp4. The
		// new-task flag starts that app in its own task.
		mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mLoginAccount.isVistor()) {
					SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(NiKanLeMeActivity.this, getSupportFragmentManager())
							.setTitle(R.string.vistor_dialog_title)
							.setMessage(R.string.vistor_dialog_message)
							.setPositiveButtonText(R.string.vistor_dialog_button_right)
							.setNegativeButtonText(R.string.vistor_dialog_button_left)
							.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN);
					builder.show();
				} else {
					if (mNiKanLeMeBean.videos == null) {
						return;
					}
					// position indexes the same list the VideosAdapter was built from in refresh.
					StageVideoBean video = mNiKanLeMeBean.videos.get(position);
					Intent intent = new Intent(Intent.ACTION_VIEW);
			        Uri videoUri = Uri.parse(video.url);
			        intent.setDataAndType(videoUri, "video/mp4");
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(intent);
				}
			}
		});
		
		// Rows are separated by a 1dp gray divider; refreshGuests counts this divider when it
		// sizes the list.
		mGuestListView.setDivider(new ColorDrawable(Color.GRAY));
		mGuestListView.setDividerHeight(AndroidUtil.dp2px(getApplicationContext(), 1));
		mGuestListView.setCacheColorHint(0);
		mGuestListView.setDrawingCacheEnabled(false);
		mGuestListView.setSelector(R.color.transparent);
		mGuestListView.setBackgroundColor(Color.TRANSPARENT);
		
        mIcon.setOnClickListener(mIconClickListener);
        mIconTitle.setOnClickListener(mIconClickListener);
        
        // The id -1 is the first preview requested; the menu later supplies real ids through
        // setPreviewData.
        setPreviewData(-1);
        setPreviewHistorysData();
        
    }
	
	/**
	 * Records the id before sending two independent requests, one for the preview and one for its
	 * guests. Their results come back through mNiKanLeMeListener and may arrive in either order,
	 * since each one updates separate views.
	 */
	private void setPreviewData(int id) {
		mPreviewId = id;
		BusinessController.getInstance().getPreview(mLoginAccount, id, mNiKanLeMeListener);
		BusinessController.getInstance().getPreviewGuests(mLoginAccount, id, mNiKanLeMeListener);

	}
	
	/**
	 * Loads the history list once per creation. Its result fills the side menu through
	 * mMenuView.refresh.
	 */
	private void setPreviewHistorysData() {
		BusinessController.getInstance().getPreviewHistorys(mLoginAccount, mNiKanLeMeListener);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests the guests of the preview last shown again on every resume. On first start this
		// follows the request made in onCreate.
		BusinessController.getInstance().getPreviewGuests(mLoginAccount, mPreviewId, mNiKanLeMeListener);
	}


	/**
	 * Only the complete callbacks do any work. The start and fail callbacks are empty, so a failed
	 * load leaves whatever is already on screen. Results may come from another thread, which is
	 * why each one is posted with runOnUiThread before it touches views.
	 */
	private NiKanLeMeListener mNiKanLeMeListener = new NiKanLeMeListener() {

		@Override
		public void getPreviewStart(Account loginAccount) {
			
		}

		@Override
		public void getPreviewComplete(Account loginAccount, final NiKanLeMeBean niKanLeMeBean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh(niKanLeMeBean);
				}
			});
		}

		@Override
		public void getPreviewFail(Account loginAccount, SyroZoException e) {
			
		}

		@Override
		public void getPreviewGuestsComplete(Account loginAccount, final GuestsBean guestsBean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshGuests(guestsBean);
				}
			});
		}

		@Override
		public void getPreviewHistorysComplete(Account loginAccount, final NiKanLeMeHistorysBean historysBean) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMenuView.refresh(historysBean);
				}
			});
		}
		
	};
    
	/**
	 * Stays null until the first preview arrives. The click handlers read it to find covers,
	 * stills and videos.
	 */
	NiKanLeMeBean mNiKanLeMeBean;
	/**
	 * Expects a non-null bean, since it dereferences it at once. Null stills or videos lists show
	 * a count of zero and set no adapter. Otherwise the label shows the list size in parentheses;
	 * five stills, for example, give "精彩剧照(5)".
	 */
	private void refresh(NiKanLeMeBean bean) {
		mNiKanLeMeBean = bean;
		ImageLoadUtil.getDefault().displayImage(mNiKanLeMeBean.cover, mIcon, new DisplayConfig.Builder().buildRounded());
		mTitle.setText(mNiKanLeMeBean.title);
		mMessage.setText(mNiKanLeMeBean.subTitle);
		mDescribe.setText(mNiKanLeMeBean.content);
		mGuestsName.setText(mNiKanLeMeBean.guests);
		mIconTitle.setText(mNiKanLeMeBean.periods);
		if(mNiKanLeMeBean.stills!=null){
			mPhotosNum.setText("精彩剧照("+mNiKanLeMeBean.stills.size()+")");
			mPhotoListView.setAdapter(new PhotosAdapter(mNiKanLeMeBean.stills));
		}else{
			mPhotosNum.setText("精彩剧照(0)");
		}
		if(mNiKanLeMeBean.videos!=null){
			mVideosNum.setText("视频花絮(" + mNiKanLeMeBean.videos.size() + ")");
			mVideoListView.setAdapter(new VideosAdapter(mNiKanLeMeBean.videos));
		}else{
			mVideosNum.setText("视频花絮(0)");
		}

	}
	
	GuestsBean mGuestsBean;
	/**
	 * Sets the list's height explicitly so every guest row is laid out, rather than relying on the
	 * list's own height. Three guests, for example, give 3*113 + 3 - 1 = 341dp, which dp2px then
	 * converts to pixels. A null guest list collapses the list to height 0.
	 */
	private void refreshGuests(GuestsBean bean) {
		mGuestsBean = bean;
		LayoutParams lp;
		if(mGuestsBean.guests!=null){
			// 113dp per row plus a 1dp divider between rows
			int height =AndroidUtil.dp2px(getApplicationContext(), mGuestsBean.guests.size()*113+mGuestsBean.guests.size()-1);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			mGuestListView.setLayoutParams(lp);
			mGuestListView.setAdapter(new GuestsAdapter(mGuestsBean.guests));
		}else{
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			mGuestListView.setLayoutParams(lp);
		}

	}

	/**
	 * Feeds the horizontal stills list. A recycled convertView is reused as is, and only its image
	 * is reloaded. Item ids are always 0.
	 */
	class PhotosAdapter extends BaseAdapter {

		List<StagePhotoBean> photos;
		public PhotosAdapter(List<StagePhotoBean> photos){
			super();
			this.photos = photos;
		}
		@Override
		public int getCount() {
			return this.photos!=null?this.photos.size():0;
		}

		@Override
		public StagePhotoBean getItem(int position) {
			return this.photos!=null?this.photos.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = mLayoutInflater.inflate(R.layout.activity_nikanleme_photos_list_item, null);
			}
			StagePhotoBean bean = getItem(position);
			ImageView img = (ImageView)convertView.findViewById(R.id.img);
			ImageLoadUtil.getDefault().displayImage(bean.img, img);
			return convertView;
		}
		
	}
	/**
	 * Feeds the horizontal video list with a thumbnail and a title per row. It recycles rows the
	 * same way PhotosAdapter does.
	 */
	class VideosAdapter extends BaseAdapter {

		List<StageVideoBean> videos;
		public VideosAdapter(List<StageVideoBean> videos){
			super();
			this.videos = videos;
		}
		@Override
		public int getCount() {
			return this.videos!=null?this.videos.size():0;
		}

		@Override
		public StageVideoBean getItem(int position) {
			return this.videos!=null?this.videos.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = mLayoutInflater.inflate(R.layout.activity_nikanleme_videos_list_item, null);
			}
			StageVideoBean bean = getItem(position);
			ImageView img = (ImageView)convertView.findViewById(R.id.img);
			ImageLoadUtil.getDefault().displayImage(bean.img, img);
			TextView title = (TextView)convertView.findViewById(R.id.title);
			title.setText(bean.title);
			return convertView;
		}
		
	}
	/**
	 * Builds one row per guest. A ViewHolder kept in the row's tag saves repeat findViewById calls
	 * when a row is recycled.
	 */
	class GuestsAdapter extends BaseAdapter {

		List<GuestBean> guests;
		public GuestsAdapter(List<GuestBean> guests){
			super();
			this.guests = guests;
		}
		@Override
		public int getCount() {
			return this.guests!=null?this.guests.size():0;
		}

		@Override
		public GuestBean getItem(int position) {
			return this.guests!=null?this.guests.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = mLayoutInflater.inflate(R.layout.activity_nikanleme_guests_list_item, null);
				holder = new ViewHolder();
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.fansNum=(TextView)convertView.findViewById(R.id.fansNum);
				holder.icon=(ImageView)convertView.findViewById(R.id.icon);
				holder.toTopic=(Button)convertView.findViewById(R.id.toTopic);
				holder.toGroups=(Button)convertView.findViewById(R.id.toGroups);
				convertView.setTag(holder);

			} else {
                holder = (ViewHolder) convertView.getTag();
            }
			
			// The button listeners are set again on every call because a recycled row now shows a
			// different guest; final lets the listeners below capture this row's bean.
			final GuestBean bean = getItem(position);
			ImageLoadUtil.getDefault().displayImage(bean.photo, holder.icon, new DisplayConfig.Builder().buildRounded());
			holder.name.setText(bean.name);
			holder.fansNum.setText(bean.userNum+"人参与");
			// Non-visitors get the guest's view count raised by guest id, then the guest's url
			// opens in a web view titled "话题详情".
			holder.toTopic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mLoginAccount.isVistor()) {
						SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(NiKanLeMeActivity.this, getSupportFragmentManager())
								.setTitle(R.string.vistor_dialog_title)
								.setMessage(R.string.vistor_dialog_message)
								.setPositiveButtonText(R.string.vistor_dialog_button_right)
								.setNegativeButtonText(R.string.vistor_dialog_button_left)
								.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN);
						builder.show();
					} else {
						int id = bean.id;
						BusinessController.getInstance().addGuestViewNum(mLoginAccount, id);
						WebViewActivity.launch(NiKanLeMeActivity.this, "话题详情", bean.url);
					}
				}
			});
			
			// Non-visitors trigger a check of the group tied to the guest's uid; the result goes
			// to mTopicListener, which opens either the group or a group list.
			holder.toGroups.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mLoginAccount.isVistor()) {
						SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(NiKanLeMeActivity.this, getSupportFragmentManager())
								.setTitle(R.string.vistor_dialog_title)
								.setMessage(R.string.vistor_dialog_message)
								.setPositiveButtonText(R.string.vistor_dialog_button_right)
								.setNegativeButtonText(R.string.vistor_dialog_button_left)
								.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN);
						builder.show();
					} else {
						int uid = bean.uid;
						BusinessController.getInstance().isJoinTopicGroup(mLoginAccount, uid, mTopicListener);
					}
				}
			});
			
			return convertView;
		}
		/**
		 * Caches the row's child views. It is created once per inflated row and read back from the
		 * row's tag on reuse.
		 */
		class ViewHolder {
			public TextView name;
			public TextView fansNum;
			public ImageView icon;
			public Button toTopic;
			public Button toGroups;
		}
	}
	/**
	 * Drives the group check that the guest rows start. Start shows a progress dialog and stores
	 * it in mDialogFragment; complete and fail both dismiss that same dialog, so start must have
	 * run first.
	 */
	BusinessController.TopicListener mTopicListener = new BusinessController.TopicListener() {
		
		@Override
		public void isJoinTopicGroupStart(Account loginAccount) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false)
							.setMessage(R.string.dialog_waitting)
							.show();
				}
			});
		}
		@Override
		public void isJoinTopicGroupComplete(Account loginAccount, final IsJoinGroupTopicBean bean,final int groupUid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment.dismiss();
					// A group with an id above 0 opens its chat with the group's id, name and
					// icon. A null group or an id of 0 or less opens the group list for the uid
					// that came back with the result.
					if(bean.group!=null&&bean.group.id>0){
						GroupMessageActivity.launch(NiKanLeMeActivity.this, bean.group.id,bean.group.name,bean.group.icon);
					}else{
						GroupListActivity.launch(NiKanLeMeActivity.this,groupUid);
					}
				}
			});
		}
		@Override
		public void isJoinTopicGroupFail(Account loginAccount,SyroZoException syroZoException) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialogFragment.dismiss();
				}
			});
		}
	};
	
	/**
	 * Side-menu panel listing past previews. It inflates its own layout into itself and holds the
	 * history list that the activity's listener delivers.
	 */
	class MenuView extends LinearLayout implements OnItemClickListener {
		LayoutInflater mLayoutInflater;

		@InjectView(R.id.listView)
		ListView mMenuListView;
		
		MenuAdapter mMenuAdapter;
		List<NiKanLeMeHistoryBean> mHistorys;
		
		public MenuView(Context context) {
			super(context);
			initView();
		}
		public MenuView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initView();
	    }
		private void initView() {
			mLayoutInflater = LayoutInflater.from(getContext());
			mLayoutInflater.inflate(R.layout.activity_nikanleme_menu, this);
			// The layout was inflated into this view, so the view serves both as the target and as
			// the view that ButterKnife searches for ids.
			ButterKnife.inject(this,this);
			initMenu();
		}
		
		private void initMenu() {
			mMenuListView.setDrawingCacheEnabled(false);
			mMenuListView.setSelector(R.color.transparent);
			mMenuListView.setCacheColorHint(0);
			mMenuAdapter = new MenuAdapter();
			mMenuListView.setAdapter(mMenuAdapter);
			mMenuListView.setOnItemClickListener(MenuView.this);
		}

		/**
		 * Rows exist only while mHistorys is non-null, because getCount returns 0 otherwise.
		 * Closing the menu comes first; the chosen entry's id then loads that preview and its
		 * guests.
		 */
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			mMenu.closeMenu();
			NiKanLeMeActivity.this.setPreviewData(mHistorys.get(position).id);
		}
		
		/**
		 * A null bean empties the list. The adapter reads mHistorys directly, so notifying it is
		 * enough to redraw the rows.
		 */
		public void refresh(NiKanLeMeHistorysBean bean) {
			mHistorys = bean!=null?bean.historys:null;
			mMenuAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Holds no data of its own. Every call goes to the enclosing MenuView's mHistorys, so
		 * swapping that list takes effect on the next notify.
		 */
		private class MenuAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return MenuView.this.mHistorys != null ? MenuView.this.mHistorys.size() : 0;
			}

			@Override
			public NiKanLeMeHistoryBean getItem(int position) {
				return MenuView.this.mHistorys != null ? MenuView.this.mHistorys.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated once and reused; only the issue text and the title are reset
				// for each history entry.
				if(convertView == null) {
					convertView = MenuView.this.mLayoutInflater.inflate(R.layout.activity_nikanleme_menu_item, null);
				}
				NiKanLeMeHistoryBean menu = getItem(position);
				((TextView)convertView.findViewById(R.id.time)).setText(menu.periods);
				((TextView)convertView.findViewById(R.id.name)).setText(menu.title);
				return convertView;
			}
			
		}
		
	}

	/**
	 * The visitor dialog's right button does nothing on this screen.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
	}

	/**
	 * The visitor dialog's left button opens the guide and closes every other activity.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == DIALOG_REQUEST_CODE_VISTOR_LOGIN) {
			// The guide is launched first, then every other activity is closed, this one included,
			// leaving the guide as the only screen.
			GuideActivity.launch(this);
			ActivitysHelper.getInstance().closeExcept(GuideActivity.class);
		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}
}
