/*
 * Screen that shows the activity_find_findfriend layout under an action bar with a fixed title, a
 * hidden right image, and a left image that closes the screen.
 */
package com.syrozo.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.BaseActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class FindFriendActivity extends BaseActivity {
	@InjectView(R.id.action_bar) TwoImageActionBar mActionBar;
	
	/**
	 * Starts this screen with an explicit intent that carries no extras.
	 */
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, FindFriendActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_findfriend);
		// Must follow setContentView, because injection looks up action_bar in the inflated
		// layout, and initActionBar then depends on mActionBar being set.
		ButterKnife.inject(this);
		initActionBar();
	}

	private void initActionBar() {
		mActionBar.setTitle("找萌友");
		mActionBar.setRightImageVisibility(View.GONE);
		
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
