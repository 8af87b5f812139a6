/*
 * Looks up the single action bar view of KuaiLeJiaZuCommentActivity by id and stores it in the
 * annotated field; reset clears that field to null again.
 */
package com.syrozo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class KuaiLeJiaZuCommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.KuaiLeJiaZuCommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (com.syrozo.ui.widget.actionbar.TwoImageActionBar) view;
  }

  public static void reset(com.syrozo.ui.KuaiLeJiaZuCommentActivity target) {
    target.mActionBar = null;
  }
}
