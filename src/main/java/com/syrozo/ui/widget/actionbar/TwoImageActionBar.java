/*
 * A bar built from its own layout, with a title, a right-hand text and an image on each side. Each
 * constructor inflates the layout into this RelativeLayout and binds those child views through
 * initView. After that, the public methods only forward text, image resources, visibility and
 * click listeners to the matching child view. These methods can use the fields only because every
 * constructor runs initView first.
 */
package com.syrozo.ui.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tianyue.R;

public class TwoImageActionBar extends RelativeLayout {

	@InjectView(R.id.title)
	TextView mTitleView;
	
	@InjectView(R.id.left_image)
	ImageView mLeftImageView;
	
	@InjectView(R.id.right_image)
	ImageView mRightImageView;
	
	@InjectView(R.id.right_text)
	TextView mRightTextView;
	
	public TwoImageActionBar(Context context) {
		super(context);
		initView();
	}

	public TwoImageActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TwoImageActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflating must come before injection, because injection finds the child views by id inside
	 * this layout; in the other order the required lookups would fail.
	 */
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.actionbar_two_imageview, this);
		ButterKnife.inject(this, this);
		
	}

	public View getLeftView(){
		return mLeftImageView;
	}
	
	public void setLeftImage(int res){
		mLeftImageView.setImageResource(res);
	}
	
	public void setRightImage(int res){
		mRightImageView.setImageResource(res);
	}
	
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	
	public void setTitle(int title){
		mTitleView.setText(title);
	}
	
	public void setRightText(String text){
		mRightTextView.setText(text);
	}
	
	public void setRightText(int text){
		mRightTextView.setText(text);
	}
	
	/**
	 * The value goes straight to View.setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
	 * View.GONE.
	 */
	public void setLeftImageVisibility(int visibility){
		mLeftImageView.setVisibility(visibility);
	}
	
	public void setRightImageVisibility(int visibility){
		mRightImageView.setVisibility(visibility);
	}
	
	public void setRightTextVisibility(int visibility){
		mRightTextView.setVisibility(visibility);
	}
	
	/**
	 * Replaces any listener already on the left image; passing null removes it.
	 */
	public void setLeftImageOnClickListener(OnClickListener listener){
		mLeftImageView.setOnClickListener(listener);
	}
	
	public void setRightImageOnClickListener(OnClickListener listener){
		mRightImageView.setOnClickListener(listener);
	}
	
	public void setRightTextViewOnClickListener(OnClickListener listener){
		mRightTextView.setOnClickListener(listener);
	}
}
