/*
 * Shows the name of the FamilyBean passed in its launch intent as the action bar title, with a
 * back image that finishes the activity; it reuses the detail layout but fills nothing else in it.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.BaseActivity;
import com.syrozo.http.bean.FamilyBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class KuaiLeJiaZuCommentActivity extends BaseActivity {

  private static final String FAMILY_BEAN = "family_bean";

  @InjectView(R.id.action_bar)
  TwoImageActionBar mActionBar;

  /**
   * The bean travels in the intent as a Serializable extra under FAMILY_BEAN, which onCreate reads
   * back.
   */
  public static void launch(Activity activity, FamilyBean bean) {
    Intent intent = new Intent(activity, KuaiLeJiaZuCommentActivity.class);
    intent.putExtra(FAMILY_BEAN, bean);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_kuailejiazu_detail);
    ButterKnife.inject(this);
    // Requires the extra set by launch, since nothing here supplies a default when it is absent.
    FamilyBean mFamilyBean = (FamilyBean) getIntent().getSerializableExtra(FAMILY_BEAN);
    mActionBar.setTitle(mFamilyBean.name);
    mActionBar.setLeftImage(R.drawable.actionbar_back);
    mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }
}
