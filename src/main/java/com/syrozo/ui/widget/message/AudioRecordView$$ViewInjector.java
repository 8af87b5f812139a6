package com.syrozo.ui.widget.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tianyue.R;

public class AudioRecordView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AudioRecordView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.volum_bar, "field 'mVolumImage'");
    target.mVolumImage = (ImageView)view;
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeView'");
    target.mTimeView = (TextView)view;
    view = finder.findRequiredView(source, R.id.status, "field 'mStatusView'");
    target.mStatusView = (TextView)view;
  }

  /**
   * Drops the view references. The fields stay null until inject runs again.
   */
  public static void reset(AudioRecordView target) {
    target.mVolumImage = null;
    target.mTimeView = null;
    target.mStatusView = null;
  }
}
