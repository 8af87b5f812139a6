/*
 * Binds OtherSpaceActivity's view fields to views in a layout, then clears them again. inject
 * looks up each resource id through the Finder in source, casts the view to the field's declared
 * type and stores it on the target. reset sets the same fields back to null. inject needs every id
 * to be present in source, and each target field must exist on the activity with a type that
 * matches the view behind its id.
 */
package com.syrozo.ui.space;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.UserIconView2;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class OtherSpaceActivity$$ViewInjector {

  /**
   * Each lookup is required, so findRequiredView fails at the first missing id, and its quoted
   * text names the affected field or fields in that error. A view whose class differs from the
   * field type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final OtherSpaceActivity target, Object source) {
    // Reused as a holder for each lookup. It is assigned before every cast, so nothing carries
    // over between fields.
    View view;

    view = finder.findRequiredView(source, R.id.crown_3_num, "field 'mCrownNumView3'");
    target.mCrownNumView3 = (TextView) view;

    view = finder.findRequiredView(source, R.id.showbill, "field 'mShowbillView'");
    target.mShowbillView = (LinearLayout) view;

    // level_text is bound to both mLevel and mLevelText
    view = finder.findRequiredView(source, R.id.level_text, "field 'mLevel' and field 'mLevelText'");
    target.mLevel = (TextView) view;
    target.mLevelText = (TextView) view;

    view = finder.findRequiredView(source, R.id.add_delete_friend, "field 'mAddOrDeleteFriendButton'");
    target.mAddOrDeleteFriendButton = (TextView) view;

    view = finder.findRequiredView(source, R.id.chat, "field 'mChatButton'");
    target.mChatButton = (TextView) view;

    view = finder.findRequiredView(source, R.id.account_vip, "field 'mVip'");
    target.mVip = (TextView) view;

    view = finder.findRequiredView(source, R.id.crow3, "field 'mCrowView3'");
    target.mCrowView3 = (ImageView) view;

    view = finder.findRequiredView(source, R.id.fansNum, "field 'mFansNum'");
    target.mFansNum = (TextView) view;

    view = finder.findRequiredView(source, R.id.crown_1_num, "field 'mCrownNumView1'");
    target.mCrownNumView1 = (TextView) view;

    view = finder.findRequiredView(source, R.id.crown_2_num, "field 'mCrownNumView2'");
    target.mCrownNumView2 = (TextView) view;

    view = finder.findRequiredView(source, R.id.sex_image, "field 'mSexImage'");
    target.mSexImage = (ImageView) view;

    view = finder.findRequiredView(source, R.id.ll_honor, "field 'mHonorView'");
    target.mHonorView = (LinearLayout) view;

    view = finder.findRequiredView(source, R.id.honor_gridview, "field 'mHonorGridView'");
    target.mHonorGridView = (GridView) view;

    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    // The cast is to the app's own action bar widget, so the action_bar id must point to that
    // class in the layout.
    target.mActionBar = (TwoImageActionBar) view;

    view = finder.findRequiredView(source, R.id.crow1, "field 'mCrowView1'");
    target.mCrowView1 = (ImageView) view;

    view = finder.findRequiredView(source, R.id.level_image, "field 'mLevelImage'");
    target.mLevelImage = (ImageView) view;

    view = finder.findRequiredView(source, R.id.crow2, "field 'mCrowView2'");
    target.mCrowView2 = (ImageView) view;

    view = finder.findRequiredView(source, R.id.listenNum, "field 'mListenNum'");
    target.mListenNum = (TextView) view;

    view = finder.findRequiredView(source, R.id.usericon, "field 'mIconImageView'");
    // Only the icon view is bound to UserIconView2. The activity later calls its honor, VIP and
    // icon-image methods.
    target.mIconImageView = (UserIconView2) view;
  }

  /**
   * Nulls every field that inject assigned, including both fields that share level_text. After
   * this, any access to a view field through the target returns null until inject runs again.
   */
  public static void reset(OtherSpaceActivity target) {
    target.mCrownNumView3 = null;
    target.mShowbillView = null;
    target.mLevel = null;
    target.mLevelText = null;
    target.mAddOrDeleteFriendButton = null;
    target.mChatButton = null;
    target.mVip = null;
    target.mCrowView3 = null;
    target.mFansNum = null;
    target.mCrownNumView1 = null;
    target.mCrownNumView2 = null;
    target.mSexImage = null;
    target.mHonorView = null;
    target.mHonorGridView = null;
    target.mActionBar = null;
    target.mCrowView1 = null;
    target.mLevelImage = null;
    target.mCrowView2 = null;
    target.mListenNum = null;
    target.mIconImageView = null;
  }
}
