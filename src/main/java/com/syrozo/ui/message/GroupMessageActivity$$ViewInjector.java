/*
 * Binds five view fields of GroupMessageActivity to the views with matching ids, found through the
 * ButterKnife finder in the given source, and clears them again. inject runs once the layout is
 * set, and reset drops every reference it made.
 */
package com.syrozo.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.ui.widget.message.AudioRecordView;
import com.syrozo.ui.widget.message.MessageBar;
import com.tianyue.R;

public class GroupMessageActivity$$ViewInjector {
  /**
   * The order of lookups does not matter, since each id fills its own field; the casts must match
   * the widget types declared in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final GroupMessageActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // without one of these ids cannot be injected.
    view = finder.findRequiredView(source, R.id.message_bar, "field 'mMessageBar'");
    target.mMessageBar = (MessageBar) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.audioRecordView, "field 'mAudioRecordView'");
    target.mAudioRecordView = (AudioRecordView) view;
    view = finder.findRequiredView(source, R.id.audioRecordView_masking, "field 'mAudioRecordViewMasking'");
    target.mAudioRecordViewMasking = view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mMessagesListView'");
    target.mMessagesListView = (PullToRefreshListView) view;
  }

  /**
   * Nulls exactly the five fields set by inject.
   */
  public static void reset(GroupMessageActivity target) {
    target.mMessageBar = null;
    target.mActionBar = null;
    target.mAudioRecordView = null;
    target.mAudioRecordViewMasking = null;
    target.mMessagesListView = null;
  }
}
