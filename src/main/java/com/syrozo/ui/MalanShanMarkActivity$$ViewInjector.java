/*
 * Binds the views of MalanShanMarkActivity to its annotated fields and clears them again. `inject`
 * looks up each view by resource ID in `source` and assigns it to the matching field on `target`,
 * casting it where the field has a narrower type. `reset` sets the same eight fields back to null.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class MalanShanMarkActivity$$ViewInjector {
  /**
   * Each `findRequiredView` call receives a field description, which the finder can use when it
   * reports a view that is required but absent. `mFlowerView` is the only field assigned without a
   * cast, because it is declared as a plain View.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.MalanShanMarkActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emiter_top_center, "field 'mFlowerView'");
    target.mFlowerView = view;
    view = finder.findRequiredView(source, R.id.name_tongxie, "field 'mNameTongxieView'");
    target.mNameTongxieView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_share, "field 'mShareView'");
    target.mShareView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mark_text, "field 'mMarkTextView'");
    target.mMarkTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.mark_num, "field 'mMarkNumView'");
    target.mMarkNumView = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancle, "field 'mCancleView'");
    target.mCancleView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.level, "field 'mLevelView'");
    target.mLevelView = (TextView) view;
  }

  /**
   * Nulls exactly the fields that `inject` assigns, so the two methods must list the same set.
   */
  public static void reset(com.syrozo.ui.MalanShanMarkActivity target) {
    target.mFlowerView = null;
    target.mNameTongxieView = null;
    target.mShareView = null;
    target.mMarkTextView = null;
    target.mNameView = null;
    target.mMarkNumView = null;
    target.mCancleView = null;
    target.mLevelView = null;
  }
}
