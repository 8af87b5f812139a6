/*
 * Opens the nearby screen, whose only wiring is its action bar. onCreate inflates
 * activity_find_nearby, binds mActionBar through ButterKnife, hides the right image, sets a fixed
 * title and lets the left image finish the activity.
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

public class NearbyActivity extends BaseActivity {


    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;


    /**
     * Starts the screen with a bare intent that carries no extras.
     */
    public static void lanuch(Context context) {
        context.startActivity(new Intent(context, NearbyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_nearby);
        ButterKnife.inject(this);
        initActionBar();
    }

    private void initActionBar() {
        mActionBar.setRightImageVisibility(View.GONE);
        mActionBar.setTitle("附近的萌友");
        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
