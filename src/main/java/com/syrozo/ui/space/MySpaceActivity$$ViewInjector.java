/*
 * Connects MySpaceActivity's view fields to the views in its layout, and disconnects them again.
 * inject looks up each field's id in source through the given finder and casts the result to the
 * field's declared type. reset sets the same 22 fields back to null. The activity calls
 * ButterKnife.inject(this) right after setContentView, so the layout is in place when inject runs.
 */
package com.syrozo.ui.space;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meg7.widget.CircleImageView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

/**
 * The class has only static methods and the target is passed in, so it keeps no state of its own
 * and serves every MySpaceActivity instance.
 */
public class MySpaceActivity$$ViewInjector {
  /**
   * Every lookup is required: findRequiredView fails, naming the field in its message, when source
   * has no view with that id. The cast then throws ClassCastException if the view found has a
   * different type from the field, for example if R.id.usericon were a plain ImageView rather than
   * a CircleImageView. The lookups are independent of each other, so their order does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final MySpaceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.honor_image2, "field 'mHonorImage2'");
    target.mHonorImage2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sex_image, "field 'mSexImage'");
    target.mSexImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.honor_image3, "field 'mHonorImage3'");
    target.mHonorImage3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.usericon_set, "field 'mSetUserIcon'");
    target.mSetUserIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_password, "field 'mPasswordView'");
    target.mPasswordView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.level_text, "field 'mLevel'");
    target.mLevel = (TextView) view;
    view = finder.findRequiredView(source, R.id.honor_image1, "field 'mHonorImage1'");
    target.mHonorImage1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickname, "field 'mNickname'");
    target.mNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.level_image, "field 'mLevelImage'");
    target.mLevelImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_sex, "field 'mSexView'");
    target.mSexView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_nickname, "field 'mNicknameView'");
    target.mNicknameView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.honor_image4, "field 'mHonorImage4'");
    target.mHonorImage4 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_account, "field 'mAccountView'");
    target.mAccountView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_headline, "field 'mHeadLine'");
    target.mHeadLine = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.usericon, "field 'mUsericon'");
    // The avatar field needs the CircleImageView type; the activity loads the user icon into it
    // and also listens for clicks on it.
    target.mUsericon = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.account_vip, "field 'mVip'");
    target.mVip = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_level, "field 'mLevelView'");
    target.mLevelView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.myspace_logout, "field 'mLogoutButton'");
    target.mLogoutButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.mUsername = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_honor, "field 'mHonorView'");
    target.mHonorView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_setting, "field 'mSettingView'");
    target.mSettingView = (LinearLayout) view;
  }

  /**
   * Clears exactly the 22 fields that inject sets, so a field added to inject needs a matching
   * line here to be released as well.
   */
  public static void reset(MySpaceActivity target) {
    target.mHonorImage2 = null;
    target.mSexImage = null;
    target.mHonorImage3 = null;
    target.mSetUserIcon = null;
    target.mPasswordView = null;
    target.mLevel = null;
    target.mHonorImage1 = null;
    target.mNickname = null;
    target.mLevelImage = null;
    target.mSexView = null;
    target.mNicknameView = null;
    target.mHonorImage4 = null;
    target.mAccountView = null;
    target.mHeadLine = null;
    target.mUsericon = null;
    target.mActionBar = null;
    target.mVip = null;
    target.mLevelView = null;
    target.mLogoutButton = null;
    target.mUsername = null;
    target.mHonorView = null;
    target.mSettingView = null;
  }
}
