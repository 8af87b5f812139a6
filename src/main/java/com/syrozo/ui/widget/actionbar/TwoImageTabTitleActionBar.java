/*
 * A bar with an image on each side and two tab labels that act as a two-way switch. initView
 * inflates the layout, binds the views and makes the bar itself the click listener of both tabs.
 * Every tab tap therefore goes through onClick, which restyles both tabs and then calls the
 * caller's listener for that side. updateActionBar applies the same styling without calling any
 * listener, while performClickLeftTab and performClickRightTab take the full tap path.
 */
package com.syrozo.ui.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tianyue.R;

public class TwoImageTabTitleActionBar extends RelativeLayout implements
		View.OnClickListener {

	@InjectView(R.id.right_image)
	ImageView mRightImageView;

	@InjectView(R.id.left_image)
	ImageView mLeftImageView;

	@InjectView(R.id.tab1)
	TextView mTab1;

	@InjectView(R.id.tab2)
	TextView mTab2;
	
	/**
	 * The caller's tab callbacks are kept here rather than set on the tabs, since the tabs' own
	 * listener must stay this bar; null means no callback.
	 */
	OnClickListener mLeftTabOnClickListener;
	
	OnClickListener mRightTabOnClickListener;

	public TwoImageTabTitleActionBar(Context context) {
		super(context);
		initView();
	}

	public TwoImageTabTitleActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TwoImageTabTitleActionBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.actionbar_two_imageview_tab_title, this);
		// The tab listeners are set only after injection, because mTab1 and mTab2 are null until
		// then.
		ButterKnife.inject(this, this);
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
	}

	public View getLeftView(){
		return mLeftImageView;
	}
	
	public void setLeftImage(int res) {
		mLeftImageView.setImageResource(res);
	}

	public void setRightImage(int res) {
		mRightImageView.setImageResource(res);
	}

	public void setLeftTabTitle(String title) {
		mTab1.setText(title);
	}

	public void setLeftTabTitle(int title) {
		mTab1.setText(title);
	}

	public void setRightTabTitle(String title) {
		mTab2.setText(title);
	}

	public void setRightTabTitle(int title) {
		mTab2.setText(title);
	}

	/**
	 * performClick goes through the tab's listener, which is this bar, so the tab is highlighted
	 * and the left callback runs just as on a real tap.
	 */
	public void performClickLeftTab(){
		mTab1.performClick();
	}
	
	public void performClickRightTab(){
		mTab2.performClick();
	}
	
	public int getLeftTabId(){
		return mTab1.getId();
	}
	
	public int getRightTabId(){
		return mTab2.getId();
	}
	
	public void setLeftImageVisibility(int visibility) {
		mLeftImageView.setVisibility(visibility);
	}

	public void setRightImageVisibility(int visibility) {
		mRightImageView.setVisibility(visibility);
	}
	
	public void setLeftTabOnClick(OnClickListener listener){
		mLeftTabOnClickListener = listener;
	}
	
	public void setLeftImageOnClick(OnClickListener listener){
		mLeftImageView.setOnClickListener(listener);
	}
	
	public void setRightTabOnClick(OnClickListener listener){
		mRightTabOnClickListener = listener;
	}

	/**
	 * Listeners set on the bar as a whole are dropped; callers attach them through the tab and
	 * image setters instead.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// do nothing
	}
	
	/**
	 * Highlights tab 0 (left) or tab 1 (right) without firing any callback; any other position
	 * leaves both tabs as they are. Colour 0 is fully transparent, which clears the other tab's
	 * background.
	 */
	public void updateActionBar(int position){
		if(position == 0){
			mTab1.setBackgroundResource(R.drawable.hot_framgment_hlist_tab_left);
			mTab1.setTextColor(Color.parseColor("#d6586e"));
			
			mTab2.setBackgroundColor(0);
			mTab2.setTextColor(Color.parseColor("#ffffff"));
		}else if(position == 1){
			mTab2.setBackgroundResource(R.drawable.hot_framgment_hlist_tab_right);
			mTab2.setTextColor(Color.parseColor("#d6586e"));
			
			mTab1.setBackgroundColor(0);
			mTab1.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * A click from a view whose id matches neither tab falls through both branches and does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId() == mTab1.getId()){
			mTab1.setBackgroundResource(R.drawable.hot_framgment_hlist_tab_left);
			mTab1.setTextColor(Color.parseColor("#d6586e"));
			
			mTab2.setBackgroundColor(0);
			mTab2.setTextColor(Color.parseColor("#ffffff"));
			
			if(mLeftTabOnClickListener != null){
				mLeftTabOnClickListener.onClick(v);
			}
			
		}else if(v.getId() == mTab2.getId()){
			mTab2.setBackgroundResource(R.drawable.hot_framgment_hlist_tab_right);
			mTab2.setTextColor(Color.parseColor("#d6586e"));
			
			mTab1.setBackgroundColor(0);
			mTab1.setTextColor(Color.parseColor("#ffffff"));
			
			if(mRightTabOnClickListener != null){
				mRightTabOnClickListener.onClick(v);
			}
			
		}
		
		
	}

}
