/*
 * Copies five required views from the inflated layout onto the activity's fields, and nulls them
 * again on reset. ButterKnife's findRequiredView fails with the quoted field name if a view is
 * missing.
 */
package com.syrozo.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.ui.widget.message.AudioRecordView;
import com.syrozo.ui.widget.message.MessageBar;
import com.tianyue.R;

public class UserMessageActivity$$ViewInjector {
  /**
   * Each view is looked up by its ID and then cast to the field's type. A layout whose view has a
   * different class fails at that cast.
   */
  public static void inject(ButterKnife.Finder finder, final UserMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.audioRecordView, "field 'mAudioRecordView'");
    target.mAudioRecordView = (AudioRecordView) view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'mMessagesListView'");
    target.mMessagesListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.audioRecordView_masking, "field 'mAudioRecordViewMasking'");
    target.mAudioRecordViewMasking = view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
    view = finder.findRequiredView(source, R.id.message_bar, "field 'mMessageBar'");
    target.mMessageBar = (MessageBar) view;
  }

  /**
   * Drops the references so that the activity no longer holds views after they are unbound.
   */
  public static void reset(UserMessageActivity target) {
    target.mAudioRecordView = null;
    target.mMessagesListView = null;
    target.mAudioRecordViewMasking = null;
    target.mActionBar = null;
    target.mMessageBar = null;
  }
}
