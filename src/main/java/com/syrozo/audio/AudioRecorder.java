/*
 * Records mono 16-bit PCM from the microphone at 8000 Hz on a background thread, writes the
 * samples to a temp file, then converts that file to MP3 and reports the result through a
 * listener. start sets the recording flag and launches the writer thread; stop and cancel only
 * flip the shared atomic flags, which the writer loop checks on each pass. Once the loop ends, the
 * thread either converts the file and reports completion after a stop, or reports cancellation
 * after a cancel. A 60-second countdown updates the elapsed seconds and calls stop itself when it
 * runs out.
 */
package com.syrozo.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.CountDownTimer;

import com.syrozo.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorder {
	private static final int MAX_RECORD_TIME = 60 * 1000; // 语音录制时间不超过60秒
	private static final int SAMPLE_RATE = 8000; // 采样率

	/**
	 * Sized in init from getMinBufferSize; each read fills at most this many samples.
	 */
	private short[] mBuffer;
	/**
	 * Whole seconds elapsed, set on each timer tick and passed with the finished MP3.
	 */
	private int mRecordTime;
	private AudioRecord mRecorder;
	private OnAudioRecorderListener mOnAudioRecorderListener;
	/**
	 * Written by caller threads and read by the writer thread; atomics make each change visible to
	 * the loop.
	 */
	private final AtomicBoolean isRecording = new AtomicBoolean(false);
	private final AtomicBoolean isCancel = new AtomicBoolean(false);

	public AudioRecorder() {
		init();
	}

	private void init() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mBuffer = new short[bufferSize];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}
	
	public void setOnAudioRecorderListener(OnAudioRecorderListener listener) {
		this.mOnAudioRecorderListener = listener;
	}

	public synchronized void start() {
		if (!isRecording.get()) {
			// The cancel flag is cleared before recording is flagged, so a cancel left over from
			// the last session doesn't end the new loop at once.
			isCancel.set(false);
			isRecording.set(true);
			mRecorder.startRecording();
			startBufferedWrite(getTempFile());
		}
	}

	public synchronized void stop() {
		if (isRecording.get()) {
			isRecording.set(false);
			// Leaving isCancel false sends the writer thread down the conversion path once its
			// loop exits.
			isCancel.set(false);
		}
	}

	public synchronized void cancel() {
		if (!isCancel.get()) {
			// The cancel flag is set before recording is cleared, so the writer reports
			// onRecordCancel instead of converting; a second cancel finds the flag set and does
			// nothing.
			isCancel.set(true);
			isRecording.set(false);
		}
	}

	private synchronized File getTempFile() {
		// Named by the current time in milliseconds, so the MP3 file requested after recording
		// gets a later name than the raw file.
		return new File(BaseApplication.app.getVoiceRecordTmpDir(), String.valueOf(System.currentTimeMillis()));
	}

	private void startBufferedWrite(final File file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mCountdownTimer.cancel();
				// Restarted for each session so elapsed time counts from this recording.
				mCountdownTimer.start();

				if (mOnAudioRecorderListener != null) {
					mOnAudioRecorderListener.onStartRecord();
				}

				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
					while (isRecording.get() && !isCancel.get()) {
						// Only the first readSize samples are written; writeShort stores each one
						// as two bytes, high byte first.
						int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							output.writeShort(mBuffer[i]);
						}
						// Volume is computed over the whole buffer array.
						double volumnLevel = calculateVolume(mBuffer);
						if (mOnAudioRecorderListener != null) {
							mOnAudioRecorderListener.onVolumnChange(volumnLevel);
						}
					}
				} catch (IOException e) {
					if (mOnAudioRecorderListener != null) {
						mOnAudioRecorderListener.onRecordFail(e, e.getMessage());
					}
				} finally {
					mCountdownTimer.cancel();
					mRecorder.release();
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Both stop and cancel leave isRecording false; if an IOException ends the
					// loop while it is still true, only onRecordFail is reported.
					if (!isRecording.get()) {
						if (!isCancel.get()) {
							if (mOnAudioRecorderListener != null) {
								mOnAudioRecorderListener.onRecordConverting();
							}
							LameUtil lameUtil = new LameUtil(1, SAMPLE_RATE, 96);
							File mp3File = getTempFile();
							// The raw PCM file is converted into a second temp file, and the raw
							// file is kept.
							lameUtil.raw2mp3(file, mp3File);
							if (mOnAudioRecorderListener != null) {
								mOnAudioRecorderListener.onRecordComplete(Uri.fromFile(mp3File), mRecordTime);
							}
						} else {
							if (mOnAudioRecorderListener != null) {
								mOnAudioRecorderListener.onRecordCancel();
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Averages absolute sample values, then maps the mean to 10 × log10(1 + mean): silence gives
	 * 0, a mean of 99 gives 20, and a full-scale mean of 32768 gives about 45.2.
	 */
	private static double calculateVolume(short[] buffer) {
		double sum = 0;
		for (short rawSample : buffer) {
			sum += Math.abs(rawSample);
		}
		double amplitude = sum / buffer.length;
		double rms = Math.log10(1 + amplitude) * 10;
		return rms;
	}

	// 定时器每秒钟执行一次
	private final CountDownTimer mCountdownTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// With 42000 ms left, 18000 ms is reported and mRecordTime becomes 18.
			long recorderTime = MAX_RECORD_TIME - millisUntilFinished;
			mRecordTime = (int) (recorderTime / 1000);
			if (mOnAudioRecorderListener != null) {
				mOnAudioRecorderListener.onTimerChange(recorderTime);
			}
		}

		@Override
		public void onFinish() {
			// Reaching 60 seconds ends the recording as a normal stop, so the file is still
			// converted.
			stop();
		}
	};

	public interface OnAudioRecorderListener {
		public void onVolumnChange(double volumn);

		public void onTimerChange(long recorderTime);

		public void onStartRecord();

		public void onRecordConverting();

		public void onRecordComplete(Uri recordUri, int recordTime);

		public void onRecordCancel();

		public void onRecordFail(Throwable exception, String exceptionMessage);
	}
}
