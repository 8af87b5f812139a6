/*
 * A recording overlay that shows volume, elapsed time and a status hint while it drives one
 * AudioRecorder at a time. onStart replaces any running recorder. onComplete stops it, and the
 * recorder's completion callback passes the file and length to the OnInputVoiceListener, while
 * onCancel discards it. The recorder's volume and timer callbacks update the level image and the
 * seconds label.
 */
package com.syrozo.ui.widget.message;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.audio.AudioRecorder;
import com.tianyue.R;

public class AudioRecordView extends RelativeLayout implements
		AudioRecorder.OnAudioRecorderListener {

	@InjectView(R.id.volum_bar)
	ImageView mVolumImage;
	@InjectView(R.id.time)
	TextView mTimeView;
	@InjectView(R.id.status)
	TextView mStatusView;

	public AudioRecordView(Context context) {
		super(context);
		initView();
	}

	public AudioRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.chat_audio_record_view, this);
		ButterKnife.inject(this, this);
	}

	public interface OnInputVoiceListener {
		void onInputVoice(Uri uri, int milliSecond);
	}

	/**
	 * Null until setListener is called; a finished recording is then dropped.
	 */
	private OnInputVoiceListener mOnInputVoiceListener;

	/**
	 * 设置录音操作监听器. 当录音完成后进行回调
	 * 
	 * @param onInputVoiceListener
	 */
	public void setListener(OnInputVoiceListener onInputVoiceListener) {
		this.mOnInputVoiceListener = onInputVoiceListener;
	}

	/**
	 * 实现录音动态消息.用户录音过程中，通过动态消息标记用户当前录音的实际情况
	 * 
	 * @param level
	 *            音频标志， 0~4
	 */
	public void setVolum(int level) {
		mVolumImage.setImageLevel(level);
	}

	/**
	 * 当手指滑动至录音提交区域后，提示用户释放手指将进行提交录音
	 */
	public void onMoveOut() {
		mStatusView.setText(R.string.chat_message_bar_input_voice_send);
	}

	/**
	 * 当手指滑动至录音取消区域，提示用户手指释放后进行数据取消
	 */
	public void onMoveIn() {
		mStatusView.setText(R.string.chat_message_bar_input_voice_cancel);
	}

	/**
	 * 开始录音
	 */
	public void onStart() {
		// Cancels any running recording first, so at most one recorder is ever held.
		onCancel();
		mAudioRecorder = new AudioRecorder();
		mAudioRecorder.setOnAudioRecorderListener(this);
		mAudioRecorder.start();
	}

	/**
	 * 提交录音
	 */
	public void onComplete() {
		// Stopping does not notify the listener directly; the result arrives later through
		// onRecordComplete.
		if (mAudioRecorder != null) {
			mAudioRecorder.stop();
			mAudioRecorder = null;
		}
	}

	/**
	 * 取消录音
	 */
	public void onCancel() {
		if (mAudioRecorder != null) {
			mAudioRecorder.cancel();
			mAudioRecorder = null;
		}
	}

	/**
	 * 重置录音状态提示
	 */
	public void ok() {
		mStatusView.setText(R.string.chat_message_bar_input_voice_say);
	}

	/**
	 * Non-null only while a recording is running; both onComplete and onCancel reset it.
	 */
	AudioRecorder mAudioRecorder;

	@Override
	public void onStartRecord() {

	}

	@Override
	public void onRecordComplete(Uri outFile, int audioLength) {
		if (mOnInputVoiceListener != null) {
			mOnInputVoiceListener.onInputVoice(outFile, audioLength);
		}
	}

	@Override
	public void onRecordFail(Throwable t, String message) {

	}

	@Override
	public void onRecordCancel() {

	}

	@Override
	public void onRecordConverting() {

	}

	@Override
	public void onVolumnChange(final double volumnLevel) {
		// The level is applied only when the image is a LevelListDrawable, and the update is
		// posted to the view's UI thread.
		if (mVolumImage.getDrawable() != null
				&& mVolumImage.getDrawable() instanceof LevelListDrawable) {
			post(new Runnable() {

				@Override
				public void run() {
					// Volume is divided by 10 and clamped to 0..4, for example 37.5 gives 3, 55
					// gives 5 then 4, and a negative value gives 0.
					int level = (int) (volumnLevel / 10);
					level = Math.max(0, level);
					level = Math.min(4, level);
					mVolumImage.setImageLevel(level);
				}
			});
		}
	}

	@Override
	public void onTimerChange(long mills) {
		// Whole seconds, truncated; 12345 ms shows as 12''.
		mTimeView.setText(String.valueOf(mills / 1000) + "''");
	}
}
