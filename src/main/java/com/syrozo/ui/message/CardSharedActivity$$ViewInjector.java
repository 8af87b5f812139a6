/*
 * Binds the five views of the shared-card screen to a CardSharedActivity's fields and clears them
 * again. inject finds each view by resource id and casts it; reset nulls them.
 */
package com.syrozo.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.UserIconView;
import com.tianyue.R;

public class CardSharedActivity$$ViewInjector {
  /**
   * Every lookup is required, so a card_share layout without one of these ids fails here. A view
   * of the wrong class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.message.CardSharedActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.keyword, "field 'mKeyWord'");
    target.mKeyWord = (TextView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'mCloseButton'");
    target.mCloseButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.word, "field 'mWord'");
    target.mWord = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.usericon, "field 'mUserIcon'");
    target.mUserIcon = (UserIconView) view;
  }

  /**
   * Nulls the same five fields that inject filled.
   */
  public static void reset(com.syrozo.ui.message.CardSharedActivity target) {
    target.mKeyWord = null;
    target.mCloseButton = null;
    target.mWord = null;
    target.mName = null;
    target.mUserIcon = null;
  }
}
