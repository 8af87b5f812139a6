/*
 * Opens a hot-topic screen whose only wiring is its action bar. onCreate inflates the layout,
 * binds mActionBar through ButterKnife, then sets a fixed title, hides the right image and makes
 * the left image finish the activity.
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

public class HotTopicActivity extends BaseActivity {


    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;


    public static void lanuch(Context context) {
        context.startActivity(new Intent(context, HotTopicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_hot_topic);
        // Must run after setContentView, which supplies the views to find, and before
        // initActionBar, which would otherwise dereference a null mActionBar.
        ButterKnife.inject(this);
        initActionBar();

    }

    private void initActionBar() {
        mActionBar.setTitle("热门话题");
        mActionBar.setRightImageVisibility(View.GONE);
        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
