/*
 * Plays audio with MediaPlayer while a one-second CountDownTimer reports elapsed playback time to
 * an optional listener, capped at 60 seconds. playMp3 first calls stop to release any earlier
 * player, then marks the instance busy until the clip completes or stop is called. playResource
 * plays a resource clip only when no Uri playback is busy. Each new MediaPlayer is created after
 * stop has released the previous one, so at most one player is held at a time.
 */
package com.syrozo.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;

import com.syrozo.BaseApplication;

public class AudioPlayer {
	private static final int MAX_PLAY_TIME = 60 * 1000; // 语音播放计时不超过60秒
	private boolean isBusy;
	private MediaPlayer mMediaPlayer;
	private OnAudioPlayerListener mOnAudioPlayerListener;

	/**
	 * Fires every second for up to MAX_PLAY_TIME; elapsed time is MAX_PLAY_TIME minus the time
	 * left, so 45000 ms left is reported as 15000 ms.
	 */
	private final CountDownTimer mCountdownTimer = new CountDownTimer(MAX_PLAY_TIME, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (MAX_PLAY_TIME <= millisUntilFinished) {
				cancel();
			}
			if (mOnAudioPlayerListener != null) {
				mOnAudioPlayerListener.onTimerChange(MAX_PLAY_TIME - millisUntilFinished);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	public void setOnAudioRecorderListener(OnAudioPlayerListener listener) {
		this.mOnAudioPlayerListener = listener;
	}

	public void playMp3(Uri uri) {
		stop();
		mMediaPlayer = MediaPlayer.create(BaseApplication.app, uri);
		// Busy only when create returned a player; if the Uri cannot be played, the flag stays
		// false and playResource can still run.
		isBusy = mMediaPlayer != null;
		if (mMediaPlayer != null) {
			if (mOnAudioPlayerListener != null) {
				mOnAudioPlayerListener.onStartPlay();
			}
			mMediaPlayer.start();
			mCountdownTimer.start();
			// On natural completion the listener is told, the timer halts and busy clears, but the
			// player is kept until the next stop releases it.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mOnAudioPlayerListener != null) {
						mOnAudioPlayerListener.onStopPlay();
					}
					mCountdownTimer.cancel();
					isBusy = false;
				}
			});
		}
	}

	public void playResource(int id) {
		// A resource clip never interrupts Uri playback in progress, and it changes neither isBusy
		// nor the timer.
		if (!isBusy) {
			stop();
			mMediaPlayer = MediaPlayer.create(BaseApplication.app, id);
			mMediaPlayer.start();
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// Nulling after release makes later stop calls skip straight to the timer cancel.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCountdownTimer.cancel();
		isBusy = false;
	}

	public interface OnAudioPlayerListener {
		public void onStartPlay();

		public void onTimerChange(long recorderTime);

		public void onStopPlay();
	}
}
