/*
 * A bar with a title and a clickable text on each side. Each constructor inflates its layout into
 * this RelativeLayout and binds the three text views. The public methods then forward text,
 * visibility and click listeners to those views.
 */
package com.syrozo.ui.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tianyue.R;

public class TwoTextViewActionBar extends RelativeLayout {

	@InjectView(R.id.title)
	TextView mTitleView;
	
	@InjectView(R.id.left_text)
	TextView mLeftTextView;
	
	@InjectView(R.id.right_text)
	TextView mRightTextView;
	
	public TwoTextViewActionBar(Context context) {
		super(context);
		initView();
	}

	public TwoTextViewActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TwoTextViewActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * The layout must be inflated before injection, since injection looks up the children by id.
	 */
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.actionbar_two_textview, this);
		ButterKnife.inject(this, this);
	}
	
	public void setTitle(String title){
		mTitleView.setText(title);
	}

	/**
	 * The int overloads take a string resource id, which TextView resolves itself; a number that
	 * is not a resource id fails with a resource-not-found error.
	 */
	public void setTitle(int title){
		mTitleView.setText(title);
	}
	
	public void setLeftText(String leftText){
		mLeftTextView.setText(leftText);
	}
	
	public void setLeftText(int leftText){
		mLeftTextView.setText(leftText);
	}
	
	public void setRightText(String rightText){
		mRightTextView.setText(rightText);
	}
	
	public void setRightText(int rightText){
		mRightTextView.setText(rightText);
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setLeftTextVisibility(int visibility){
		mLeftTextView.setVisibility(visibility);
	}
	
	public void setRightTextVisibility(int visibility){
		mRightTextView.setVisibility(visibility);
	}
	
	public void setLeftTextOnClickListener(View.OnClickListener listener){
		mLeftTextView.setOnClickListener(listener);
	}
	
	public void setRightTextOnClickListener(View.OnClickListener listener){
		mRightTextView.setOnClickListener(listener);
	}
	
}
