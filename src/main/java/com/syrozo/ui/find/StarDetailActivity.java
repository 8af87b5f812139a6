/*
 * Opens a star detail screen. lanuch packs an icon URL, a name and a group number into the intent
 * under the three key constants. onCreate inflates activity_star_detail, binds mActionBar and
 * gives it a fixed title, no right image and a left image that finishes the activity.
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

public class StarDetailActivity extends BaseActivity {


    /**
     * Intent extra keys written by lanuch; a reader must use these same constants, and
     * GROUP_NUMBER is stored as an int, so it has to be read with getIntExtra.
     */
    public static final String STAR_ICON = "StarDetailActivity_star_icon";
    public static final String STAR_NAME = "StarDetailActivity_star_name";
    public static final String GROUP_NUMBER = "StarDetailActivity_group_number";

    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;


    public static void lanuch(Context context, String iconUrl, String name, int groupNumber) {
        Intent intent = new Intent(context, StarDetailActivity.class);
        intent.putExtra(STAR_ICON, iconUrl);
        intent.putExtra(STAR_NAME, name);
        intent.putExtra(GROUP_NUMBER, groupNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_detail);
        ButterKnife.inject(this);
        initActionBar();
    }


    private void initActionBar() {
        mActionBar.setTitle("明星页面");
        mActionBar.setRightImageVisibility(View.GONE);
        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
