/*
 * Binds the four views that FacePanel's inflated layout contains to its package-private fields.
 * `inject` looks each one up by resource id with ButterKnife's `findRequiredView` and casts it to
 * the field's type. `reset` sets the same four fields back to null. `inject` must run after the
 * layout has been inflated into `source`.
 */
package com.syrozo.ui.widget.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.tianyue.R;

public class FacePanel$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.widget.message.FacePanel target, Object source) {
    View view;
    // The description string names the field, so a missing id can be reported against it.
    view = finder.findRequiredView(source, R.id.viewFlipper, "field 'mViewFlipper'");
    target.mViewFlipper = (ViewFlipper) view;
    view = finder.findRequiredView(source, R.id.emoji_btn, "field 'mEmojiBtn'");
    target.mEmojiBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.face_ly, "field 'mFaceLayout'");
    target.mFaceLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.emojicons, "field 'mEmojiconsViewPager'");
    target.mEmojiconsViewPager = (EmojiconsViewPager) view;
  }

  public static void reset(com.syrozo.ui.widget.message.FacePanel target) {
    target.mViewFlipper = null;
    target.mEmojiBtn = null;
    target.mFaceLayout = null;
    target.mEmojiconsViewPager = null;
  }
}
