/*
 * Shows a face picker: a `ViewFlipper` of pages, with a row of tab icons in a `LinearLayout` that
 * switch between them. The first child of each container comes from the layout and is always kept.
 * One GIF page and one tab are appended per package in the list that `MessagingController` returns
 * for the logged-in account. The list is fetched when the panel is constructed, and again on each
 * `GifFaceChangeEvent` from the common event bus, which is subscribed only while the view is
 * attached. Pages and tabs are added in step, so package i sits at index i in both containers.
 */
package com.syrozo.ui.widget.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.controller.MessagingController;
import com.syrozo.event.GifFaceChangeEvent;
import com.syrozo.ui.message.face.GifFace;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.ImageLoadUtil;
import com.squareup.otto.Subscribe;
import com.tianyue.R;

import java.util.List;

public class FacePanel extends FrameLayout implements View.OnClickListener {
	
	@InjectView(R.id.viewFlipper)
	ViewFlipper mViewFlipper;
	
	@InjectView(R.id.emoji_btn)
	ImageView mEmojiBtn;
	
	@InjectView(R.id.face_ly)
	LinearLayout mFaceLayout;
	
	@InjectView(R.id.emojicons)
	EmojiconsViewPager mEmojiconsViewPager;
	
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Kept so it can be handed to each GIF page as that page is built; pages built before a new
	 * listener is set keep the old one.
	 */
	private SkyHiconGridView.OnSkyHiconClickedListener mOnSkyHiconClickedListener;

	public FacePanel(Context context) {
		super(context);
		initView();
	}

	public FacePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public FacePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Registers on attach and unregisters on detach, so a detached panel receives no face-change
	 * events.
	 */
	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    EventBusUtil.getInstance().getCommonEventBus().register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    EventBusUtil.getInstance().getCommonEventBus().unregister(this);
	}
	
	@Subscribe
    public void onEventMainThread(GifFaceChangeEvent event) {
		// Posting moves the reload onto the view's UI queue, whatever thread delivered the event.
		post(new Runnable() {
			
			@Override
			public void run() {
				initAllSyroZoFace();
			}
		});
    }
	
	/**
	 * Inflation and injection must come before any field is touched, because the listener and
	 * flipper setup read the injected views.
	 */
	private void initView() {
		mLayoutInflater = LayoutInflater.from(getContext());
		mLayoutInflater.inflate(R.layout.message_bar_face_layout, this);
		ButterKnife.inject(this, this);
		mViewFlipper.setDisplayedChild(0);
		mEmojiBtn.setOnClickListener(this);
		initAllSyroZoFace();
	}
	
	private void initAllSyroZoFace() {
		Account loginAccount = AccountManager.getInstance().getLoginAccount();
		MessagingController.getInstance().getAllGifFace(loginAccount, new MessagingController.FaceListener() {
			
			@Override
			public void getAllFaceComplete(Account account, final List<GifFace> faceList) {
				// The rebuild is posted because it changes views, and the callback's thread is not
				// fixed here.
				post(new Runnable() {
					
					@Override
					public void run() {
						// Removes the pages and tabs of a previous load while keeping child 0 of
						// both containers; with only child 0 present, the count is 0 and nothing
						// is removed.
						mViewFlipper.removeViews(1, mViewFlipper.getChildCount() - 1);
						mFaceLayout.removeViews(1, mFaceLayout.getChildCount() - 1);
						// Numbering starts at 1 because index 0 belongs to the kept first child.
						int index = 1;
						for (GifFace face : faceList) {
							SkyHiconsViewPager skyHiconsView = new SkyHiconsViewPager(getContext(), face.icons);
							skyHiconsView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							skyHiconsView.setOnSkyHiconClickedListener(mOnSkyHiconClickedListener);
							mViewFlipper.addView(skyHiconsView);

							ImageView icon = new ImageView(getContext());
							ImageLoadUtil.getDefault().displayImage(face.logoUri.toString(), icon);
							int imageViewWidth = AndroidUtil.dp2px(getContext(), 42);
							int imageViewHeight = AndroidUtil.dp2px(getContext(), 52);
							int paddingTopOrBottom = AndroidUtil.dp2px(getContext(), 5);
							int paddingLeftOrRight = AndroidUtil.dp2px(getContext(), 10);
							// Highlights the tab whose index matches the flipper's current child,
							// so a rebuild keeps the selected package marked.
							if (mViewFlipper.getDisplayedChild() == index) {
								icon.setBackgroundColor(Color.WHITE);
							} else {
								icon.setBackgroundColor(Color.TRANSPARENT);
							}
							// `LinearLayout.LayoutParams` takes width first, so each tab is laid
							// out 52dp wide and 42dp tall.
							icon.setLayoutParams(new LinearLayout.LayoutParams(imageViewHeight, imageViewWidth));
							icon.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
							// The tag holds the index of this tab's page in the flipper, and is
							// read back in the click handler.
							icon.setTag(index++);
							icon.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									int index = (Integer) v.getTag();
									// Clears the tab at the flipper's current index before marking
									// the clicked one; moving from package 2 to package 3
									// un-highlights tab 2, which relies on tab and page indexes
									// matching.
									mFaceLayout.getChildAt(mViewFlipper.getDisplayedChild()).setBackgroundColor(Color.TRANSPARENT);
									v.setBackgroundColor(Color.WHITE);
									mViewFlipper.setDisplayedChild(index);
								}
							});
							mFaceLayout.addView(icon);
						}
					}
				});
			}
		});
	}
		
	public void release() {
		
	}
	
	public void setOnEmojiconBackspaceClickedListener(EmojiconsViewPager.OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener) {
		mEmojiconsViewPager.setOnEmojiconBackspaceClickedListener(onEmojiconBackspaceClickedListener);
	}
	
	public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener) {
		mEmojiconsViewPager.setOnEmojiconClickedListener(onEmojiconClickedListener);
	}
	
	/**
	 * Only stored here; it takes effect on GIF pages built by the next load.
	 */
	public void setOnSkyHiconClickedListener(SkyHiconGridView.OnSkyHiconClickedListener onSkyHiconClickedListener) {
		mOnSkyHiconClickedListener = onSkyHiconClickedListener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onClick(View v) {
		if (v.getId() == mEmojiBtn.getId()) {
			// Same highlight switch as the GIF tabs, but it returns the flipper to its first
			// child.
			mFaceLayout.getChildAt(mViewFlipper.getDisplayedChild()).setBackgroundColor(Color.TRANSPARENT);
			v.setBackgroundColor(Color.WHITE);
			mViewFlipper.setDisplayedChild(0);
		}
	}
}
