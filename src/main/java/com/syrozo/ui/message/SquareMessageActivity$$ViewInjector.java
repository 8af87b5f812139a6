/*
 * Binds seven views of the SquareMessageActivity layout to that activity's fields by resource id,
 * reached through ButterKnife.inject. inject looks up each view in source through the Finder and
 * casts it to the field's type. reset sets the same seven fields back to null.
 */
package com.syrozo.ui.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.ui.widget.message.AudioRecordView;
import com.syrozo.ui.widget.message.MessageBar;
import com.tianyue.R;

public class SquareMessageActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is missing from source, so
   * a layout without any of these ids stops injection at that view.
   */
  public static void inject(ButterKnife.Finder finder, final SquareMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mMessagesListView'");
    target.mMessagesListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.audioRecordView, "field 'mAudioRecordView'");
    target.mAudioRecordView = (AudioRecordView) view;
    view = finder.findRequiredView(source, R.id.message_bar, "field 'mMessageBar'");
    target.mMessageBar = (MessageBar) view;
    view = finder.findRequiredView(source, R.id.audioRecordView_masking, "field 'mAudioRecordViewMasking'");
    target.mAudioRecordViewMasking = view;
    view = finder.findRequiredView(source, R.id.marqueeTextView, "field 'mMarqueeTextView'");
    target.mMarqueeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.marqueeTextViewLayout, "field 'mMarqueeTextViewLayout'");
    target.mMarqueeTextViewLayout = view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
  }

  /**
   * Clears exactly the fields that inject set, so the activity holds no view references after a
   * reset.
   */
  public static void reset(SquareMessageActivity target) {
    target.mMessagesListView = null;
    target.mAudioRecordView = null;
    target.mMessageBar = null;
    target.mAudioRecordViewMasking = null;
    target.mMarqueeTextView = null;
    target.mMarqueeTextViewLayout = null;
    target.mActionBar = null;
  }
}
