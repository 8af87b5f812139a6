/*
 * Binds the six views of MessageBar's inflated layout to its package-private fields. `inject`
 * looks each one up by resource id with `findRequiredView` and casts it to the type the field
 * declares: the input view, the add, face and voice/text/send image buttons, the panel container
 * and the hold-to-talk button. `reset` clears all six fields to null. It must run after the layout
 * is inflated into `source`, because lookups go through that view.
 */
package com.syrozo.ui.widget.message;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class MessageBar$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.widget.message.MessageBar target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_edit, "field 'mInputMessageEditText'");
    target.mInputMessageEditText = (MessageInputView) view;
    view = finder.findRequiredView(source, R.id.add_btn, "field 'mAddBtn'");
    target.mAddBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.face_btn, "field 'mFaceBtn'");
    target.mFaceBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.voice_input_text, "field 'mVoiceOrInputOrSendBtn'");
    target.mVoiceOrInputOrSendBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.message_bar_panel_layout, "field 'mPanelLayout'");
    target.mPanelLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.message_input_voice, "field 'mInputVoiceButton'");
    target.mInputVoiceButton = (Button) view;
  }

  /**
   * Clears every field that `inject` set, so the bar stops holding those views.
   */
  public static void reset(com.syrozo.ui.widget.message.MessageBar target) {
    target.mInputMessageEditText = null;
    target.mAddBtn = null;
    target.mFaceBtn = null;
    target.mVoiceOrInputOrSendBtn = null;
    target.mPanelLayout = null;
    target.mInputVoiceButton = null;
  }
}
