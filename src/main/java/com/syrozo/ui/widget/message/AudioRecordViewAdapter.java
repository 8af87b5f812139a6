/*
 * Turns a press-and-hold on a button into a voice recording shown in an AudioRecordView. start
 * attaches the touch listener and release detaches it, cancelling any pending start or recording.
 * A press shows a mask and schedules the recording to begin 300 ms later on the main thread. On
 * release the finger position decides whether to cancel or submit, and moving the finger swaps the
 * hint text on both views.
 */
package com.syrozo.ui.widget.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.tianyue.R;

public class AudioRecordViewAdapter {
	private Button mTrigger;
	private AudioRecordView mRecordView;
	private View mRecordViewMasking;
	private int mAudioRecordViewSize;


	public AudioRecordViewAdapter(Button trigger, AudioRecordView recordView,
			View recordViewMasking, int audioRecordViewSize) {
		this.mTrigger = trigger;
		this.mRecordView = recordView;
		this.mRecordViewMasking = recordViewMasking;
		this.mAudioRecordViewSize = audioRecordViewSize;
		// Bound to the main looper, so message 1 (carrying the record view) shows it and starts
		// recording on the UI thread.
		mMainHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					((View) msg.obj).setVisibility(View.VISIBLE);
					mRecordView.onStart();
				}
			}
		};
	}

	public void start(){
		init(mTrigger, mRecordView, mRecordViewMasking, mAudioRecordViewSize);
	}
	
	
	/**
	 * Removes the pending start message as well, so a press still inside its 300 ms delay never
	 * begins recording.
	 */
	public void release(){
		mTrigger.setOnTouchListener(null);
		mMainHandler.removeMessages(1);
		mRecordViewMasking.setVisibility(View.GONE);
		mTrigger.setText(R.string.chat_message_bar_input_voice_say);
		mRecordView.setVisibility(View.INVISIBLE);
		mRecordView.onCancel();
	}

	private Handler mMainHandler;

	private void init(final Button trigger, final AudioRecordView recordView,
			final View recordViewMasking, final int audioRecordViewSize) {

		
		
		trigger.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// One array serves both lookups; each value is copied out before the second call
				// overwrites it.
				int[] location = new int[2];

				trigger.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
				int buttonX = location[0];
				int buttonY = location[1];

				recordView.getLocationInWindow(location);
				int textViewX = location[0];
				int textViewY = location[1];
				// Absolute window distances from the button to the record view; touch coordinates
				// relative to the button are compared against them.
				int y_location = Math.abs(buttonY - textViewY);
				int x_location = Math.abs(buttonX - textViewX);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					trigger.setText(R.string.chat_message_bar_input_voice_send);
					recordViewMasking.setVisibility(View.VISIBLE);
					// A release within 300 ms removes this message, so a quick tap never starts
					// the recorder and onComplete then finds nothing to stop.
					mMainHandler.sendMessageDelayed(
							mMainHandler.obtainMessage(1, recordView), 300);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					recordViewMasking.setVisibility(View.GONE);
					trigger.setText(R.string.chat_message_bar_input_voice_say);
					mMainHandler.removeMessages(1);
					recordView.setVisibility(View.INVISIBLE);
					// A square of side audioRecordViewSize is the cancel area. For example, button
					// at (100,1000), view at (150,600) and size 200 give x 50..250 and |y|
					// 200..400, so a release at (120,-300) cancels.
					if (event.getX() > x_location
							&& event.getX() < audioRecordViewSize + x_location
							&& Math.abs(event.getY()) < y_location
							&& Math.abs(event.getY()) > y_location - audioRecordViewSize) {
						recordView.onCancel();
					} else {
						recordView.onComplete();
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (event.getX() > x_location
							&& event.getX() < audioRecordViewSize + x_location
							&& Math.abs(event.getY()) < y_location
							&& Math.abs(event.getY()) > y_location - audioRecordViewSize) {
						trigger.setText(R.string.chat_message_bar_input_voice_cancel);
						recordView.onMoveIn();
					} else {
						trigger.setText(R.string.chat_message_bar_input_voice_send);
						recordView.onMoveOut();
					}
				}
				// Every event is consumed so that this listener keeps receiving the MOVE and UP
				// events of the gesture.
				return true;
			}
		});
	}
}
