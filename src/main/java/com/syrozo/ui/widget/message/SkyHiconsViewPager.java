/*
 * A ViewPager that splits a list of SkyHicon items into pages of up to eight, each page a
 * SkyHiconGridView, and forwards item clicks from every grid to one listener set from outside. The
 * constructor stores the list and builds all pages at once. The inner adapter then only attaches
 * and detaches those prebuilt views, so the set of pages is fixed after construction.
 * RepeatListener is a separate touch helper: it fires a click on press and keeps firing it on a
 * Handler timer until the finger lifts or the gesture ends.
 */
package com.syrozo.ui.widget.message;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syrozo.ui.widget.message.skyhicon.SkyHicon;

import java.util.ArrayList;
import java.util.List;

public class SkyHiconsViewPager extends ViewPager implements SkyHiconGridView.OnSkyHiconClickedListener {
	
	/**
	 * Pages built once by initSkyHiconGridViews; the adapter reads this list by page position for
	 * count, attach and detach.
	 */
	private List<SkyHiconGridView> mSkyHiconGridViews;
	private List<SkyHicon> mSkyHicons;
	private SkyHiconsPagerAdapter mSkyHiconsPagerAdapter;
	
	private SkyHiconGridView.OnSkyHiconClickedListener mOnSkyHiconClickedListener;
	
	public SkyHiconsViewPager(Context context,  List<SkyHicon> skyhicons) {
		super(context);
		mSkyHicons = skyhicons;
		// initView must run after mSkyHicons is assigned, because it pages that list.
		initView();
	}
	
	private void initView() {
		
		//transparent
		this.setBackgroundColor(0x00000000);
		// Grids are built before the adapter is set, so getCount already sees every page when the
		// pager first asks for the count.
		this.initSkyHiconGridViews();
		
		mSkyHiconsPagerAdapter = new SkyHiconsPagerAdapter();
		this.setAdapter(mSkyHiconsPagerAdapter);
	}
	
	/**
	 * Chunks items in order, eight per page: 20 items give pages of 8, 8 and 4, and an empty list
	 * gives no pages, so the pager shows nothing.
	 */
	private void initSkyHiconGridViews() {
		List<SkyHiconGridView> skyHiconGridViews = new ArrayList<SkyHiconGridView>();
		
		List<SkyHicon> skyhicons_tmp = new ArrayList<SkyHicon>();
		for ( SkyHicon skyHicon : mSkyHicons ) {
			skyhicons_tmp.add(skyHicon);
			
			if (skyhicons_tmp.size() == 8) {
				skyHiconGridViews.add(newSkyHiconGridView(skyhicons_tmp));
				// A new list is started rather than the old one cleared, so the list already
				// handed to the finished page is not altered.
				skyhicons_tmp = new ArrayList<SkyHicon>();
			}
		}
		// Leftover items, fewer than eight, form the last page.
		if (skyhicons_tmp.size() > 0) {
			skyHiconGridViews.add(newSkyHiconGridView(skyhicons_tmp));
		}
		
		mSkyHiconGridViews = skyHiconGridViews;
	}
	
	public SkyHiconGridView newSkyHiconGridView(List<SkyHicon> skyhicons) {
		// Passing this as the listener routes every grid's clicks through onSkyHiconClicked below.
		SkyHiconGridView gridView = new SkyHiconGridView(this.getContext(), skyhicons, this);
		
		SkyHiconsViewPager.LayoutParams layoutParams = new SkyHiconsViewPager.LayoutParams();
		// -1 is the value of MATCH_PARENT, so each page fills the pager.
		layoutParams.width = -1; //ViewPager.LayoutParams.MATCH_PARENT;
		layoutParams.height = -1; //ViewPager.LayoutParams.MATCH_PARENT;
		gridView.setLayoutParams(layoutParams);
		
		return gridView;
	}
	
	private class SkyHiconsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSkyHiconGridViews != null ? mSkyHiconGridViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object returned by instantiateItem is the view itself, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the prebuilt grid without discarding it, so returning to that page re-adds
			// the same view.
			container.removeView(mSkyHiconGridViews.get(position));
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			container.addView(mSkyHiconGridViews.get(position));
			return mSkyHiconGridViews.get(position);
		}
		
	}
	
	public void setOnSkyHiconClickedListener(SkyHiconGridView.OnSkyHiconClickedListener listener) {
		mOnSkyHiconClickedListener = listener;
	}

	@Override
	public void onSkyHiconClicked(SkyHicon emojicon) {
		// Clicks that arrive before a listener is set are dropped.
		if (mOnSkyHiconClickedListener != null) {
			mOnSkyHiconClickedListener.onSkyHiconClicked(emojicon);
		}
	}

	public static class RepeatListener implements OnTouchListener {

		final int normalInterval;
		private int initialInterval;
		final OnClickListener clickListener;
		
		/**
		 * View under the current press; null means no press is active, which stops the repeat
		 * loop.
		 */
		View downView;
		Handler handler = new Handler();
		/**
		 * Each run reschedules itself normalInterval later and then clicks; with initial 400 and
		 * normal 100, a held press clicks at 0, 400, 500, 600 ms and so on.
		 */
		private Runnable handlerRunnable = new Runnable() {
			public void run() {
				if (downView == null) {
					return;
				}				
				
				// Clears any run pending under the same token so only one repeat is ever queued.
				handler.removeCallbacksAndMessages(downView);
				handler.postAtTime(this, downView, SystemClock.uptimeMillis() + normalInterval);
				clickListener.onClick(downView);
			}
			
		};
		
		/**
         * @param initialInterval The interval after first click event
         * @param normalInterval The interval after second and subsequent click 
         *       events
         * @param clickListener The OnClickListener, that will be called 
         *       periodically
         */
		public RepeatListener(int initialInterval, int normalInterval, OnClickListener clickListener) {
			if (clickListener == null) {
				throw new IllegalArgumentException("null runnable");
			}
			
			if (initialInterval < 0 || normalInterval < 0) {
				throw new IllegalArgumentException("negative interval");
			}
			
			this.initialInterval = initialInterval;
			this.normalInterval = normalInterval;
			this.clickListener = clickListener;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downView = v;
					// Drops a runnable left from an earlier press before queuing the new one.
					handler.removeCallbacks(handlerRunnable);
					// downView is the token, which lets the release branch cancel by token.
					handler.postAtTime(handlerRunnable, downView, SystemClock.uptimeMillis() + initialInterval);
					// The first click fires immediately on press; repeats start only after
					// initialInterval.
					clickListener.onClick(v);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					// Cancels every pending run posted with this view as token, and nulling
					// downView makes a run already executing return early.
					handler.removeCallbacksAndMessages(downView);
					downView = null;
					return true;
			}
			
			// Other actions such as moves are not consumed.
			return false;
		}
		
	}

}
