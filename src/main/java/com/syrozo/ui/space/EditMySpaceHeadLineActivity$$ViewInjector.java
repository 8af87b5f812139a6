/*
 * Binds the views of EditMySpaceHeadLineActivity's layout to its package-private fields, and
 * unbinds them again. inject takes a finder and a source (for an activity, the activity itself).
 * For each id it looks the view up with findRequiredView and casts it to the field's declared
 * type. reset sets those same fields back to null. The two methods cover the same set of fields,
 * so every field that inject fills is cleared by reset.
 */
package com.syrozo.ui.space;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.UserIconView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class EditMySpaceHeadLineActivity$$ViewInjector {
  /**
   * Each lookup is independent, so the order of the pairs does not matter. findRequiredView throws
   * when no view with that id exists in the source, and its message names the quoted field. That
   * stops the injection at that point, and the fields after it stay unset. Each cast throws
   * ClassCastException if the layout declares a different widget type for the id, for example if
   * headline_score were not a TextView.
   */
  public static void inject(ButterKnife.Finder finder, final EditMySpaceHeadLineActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myspace_fans_level_tv, "field 'levelText'");
    target.levelText = (TextView) view;
    view = finder.findRequiredView(source, R.id.vip3_text, "field 'mVipText3'");
    target.mVipText3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.topline_point, "field 'mToplinePointView'");
    target.mToplinePointView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headline_ll_honor, "field 'mHonorView'");
    target.mHonorView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.member_point, "field 'mMemberPointView'");
    target.mMemberPointView = (LinearLayout) view;
    // One lookup feeds two fields because both are annotated with this id. After this step,
    // levelImg and levelImage refer to the same ImageView, so an image loaded through either name
    // shows in that single view.
    view = finder.findRequiredView(source, R.id.myspace_fans_level_image, "field 'levelImg' and field 'levelImage'");
    target.levelImg = (ImageView) view;
    target.levelImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.vip2_text, "field 'mVipText2'");
    target.mVipText2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_level, "field 'mLevelView'");
    target.mLevelView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.level_point, "field 'mLevelPointView'");
    target.mLevelPointView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.myspace_crown2_tv, "field 'mCrownNumView2'");
    target.mCrownNumView2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.vip2, "field 'mVip2'");
    target.mVip2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.headline_member, "field 'mHeadlineMemberView'");
    target.mHeadlineMemberView = (TextView) view;
    view = finder.findRequiredView(source, R.id.myspace_crown2_image, "field 'mCrowView2'");
    target.mCrowView2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.headline_score, "field 'scoreText'");
    target.scoreText = (TextView) view;
    view = finder.findRequiredView(source, R.id.vip3, "field 'mVip3'");
    target.mVip3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.headline_honer_gridview, "field 'mHonorGridView'");
    target.mHonorGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.vip1, "field 'mVip1'");
    target.mVip1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.myspace_showbill, "field 'mMySpaceShowbillView'");
    target.mMySpaceShowbillView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headline_action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.headline_user_icon, "field 'mUserIconView'");
    target.mUserIconView = (UserIconView) view;
    view = finder.findRequiredView(source, R.id.myspace_crown1_tv, "field 'mCrownNumView1'");
    target.mCrownNumView1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.vip1_text, "field 'mVipText1'");
    target.mVipText1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.myspace_crown3_tv, "field 'mCrownNumView3'");
    target.mCrownNumView3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_point, "field 'mHonorPointView'");
    target.mHonorPointView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.myspace_crown1_image, "field 'mCrowView1'");
    target.mCrowView1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.headline_level_progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.myspace_crown3_image, "field 'mCrowView3'");
    target.mCrowView3 = (ImageView) view;
  }

  /**
   * Drops every reference that inject assigned, including both names for the shared level image.
   * It touches no view and does no lookups, so it cannot fail on a missing id. After it runs, any
   * code that reads these fields sees null.
   */
  public static void reset(EditMySpaceHeadLineActivity target) {
    target.levelText = null;
    target.mVipText3 = null;
    target.mToplinePointView = null;
    target.mHonorView = null;
    target.mMemberPointView = null;
    target.levelImg = null;
    target.levelImage = null;
    target.mVipText2 = null;
    target.mLevelView = null;
    target.mLevelPointView = null;
    target.mCrownNumView2 = null;
    target.mVip2 = null;
    target.mHeadlineMemberView = null;
    target.mCrowView2 = null;
    target.scoreText = null;
    target.mVip3 = null;
    target.mHonorGridView = null;
    target.mVip1 = null;
    target.mMySpaceShowbillView = null;
    target.mActionBar = null;
    target.mUserIconView = null;
    target.mCrownNumView1 = null;
    target.mVipText1 = null;
    target.mCrownNumView3 = null;
    target.mHonorPointView = null;
    target.mCrowView1 = null;
    target.progressBar = null;
    target.mCrowView3 = null;
  }
}
