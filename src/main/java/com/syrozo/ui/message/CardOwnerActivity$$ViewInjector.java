/*
 * Binds the six views of the card-owner screen to the fields of a CardOwnerActivity and later
 * clears them. inject looks up each view by resource id through the finder, casts it to the
 * field's type and stores it; reset sets the same fields back to null.
 */
package com.syrozo.ui.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.UserIconView;
import com.tianyue.R;

public class CardOwnerActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout without one of these ids fails here, and the quoted
   * string names the field in that error. A view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.message.CardOwnerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noshare, "field 'mNoShareButton'");
    target.mNoShareButton = (Button) view;
    view = finder.findRequiredView(source, R.id.word, "field 'mWord'");
    target.mWord = (EditText) view;
    view = finder.findRequiredView(source, R.id.keyword, "field 'mKeyWork'");
    target.mKeyWork = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.share, "field 'mShareButton'");
    target.mShareButton = (Button) view;
    view = finder.findRequiredView(source, R.id.usericon, "field 'mUserIcon'");
    target.mUserIcon = (UserIconView) view;
  }

  /**
   * Clears exactly the fields that inject assigned, so the views are no longer held by the
   * activity.
   */
  public static void reset(com.syrozo.ui.message.CardOwnerActivity target) {
    target.mNoShareButton = null;
    target.mWord = null;
    target.mKeyWork = null;
    target.mName = null;
    target.mShareButton = null;
    target.mUserIcon = null;
  }
}
