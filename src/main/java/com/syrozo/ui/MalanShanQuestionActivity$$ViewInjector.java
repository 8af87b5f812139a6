/*
 * Binds the views of MalanShanQuestionActivity to its annotated fields and releases them again.
 * `inject` resolves each resource ID in `source` and assigns the view, cast to the field's type,
 * to `target`. `reset` nulls the same eighteen fields, so every field bound by `inject` is
 * released.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class MalanShanQuestionActivity$$ViewInjector {
  /**
   * Covers the question number, question text, name, level, the Next and close views, and four
   * views for each answer choice a–d. Those four are the label, the option text and the clickable
   * row. Each lookup is required, so the layout must contain every ID listed here.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.MalanShanQuestionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_num, "field 'mQuestionNumView'");
    target.mQuestionNumView = (TextView) view;
    view = finder.findRequiredView(source, R.id.a, "field 'aView'");
    target.aView = (TextView) view;
    view = finder.findRequiredView(source, R.id.c_option, "field 'cOptionView'");
    target.cOptionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.d_option, "field 'dOptionView'");
    target.dOptionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.next, "field 'mNextView'");
    target.mNextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_c, "field 'cLinearLayoutView'");
    target.cLinearLayoutView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_b, "field 'bLinearLayoutView'");
    target.bLinearLayoutView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_d, "field 'dLinearLayoutView'");
    target.dLinearLayoutView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cancle, "field 'mCancleView'");
    target.mCancleView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.question_text_dialog, "field 'mQuestionTextView'");
    target.mQuestionTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.level, "field 'mLevelView'");
    target.mLevelView = (TextView) view;
    view = finder.findRequiredView(source, R.id.c, "field 'cView'");
    target.cView = (TextView) view;
    view = finder.findRequiredView(source, R.id.b, "field 'bView'");
    target.bView = (TextView) view;
    view = finder.findRequiredView(source, R.id.d, "field 'dView'");
    target.dView = (TextView) view;
    view = finder.findRequiredView(source, R.id.a_option, "field 'aOptionView'");
    target.aOptionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_a, "field 'aLinearLayoutView'");
    target.aLinearLayoutView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.b_option, "field 'bOptionView'");
    target.bOptionView = (TextView) view;
  }

  /**
   * Must mirror `inject` field for field. A field added to one method but not the other would
   * either stay bound after reset or never be assigned.
   */
  public static void reset(com.syrozo.ui.MalanShanQuestionActivity target) {
    target.mQuestionNumView = null;
    target.aView = null;
    target.cOptionView = null;
    target.dOptionView = null;
    target.mNextView = null;
    target.cLinearLayoutView = null;
    target.mNameView = null;
    target.bLinearLayoutView = null;
    target.dLinearLayoutView = null;
    target.mCancleView = null;
    target.mQuestionTextView = null;
    target.mLevelView = null;
    target.cView = null;
    target.bView = null;
    target.dView = null;
    target.aOptionView = null;
    target.aLinearLayoutView = null;
    target.bOptionView = null;
  }
}
