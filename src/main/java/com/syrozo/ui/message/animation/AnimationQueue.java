/*
 * Runs particle animations described by AnimationWrapper objects through one shared instance.
 * runAnimationTask starts an animation and then blocks further starts for five seconds, while
 * runAnimationTaskNow starts one unconditionally.
 */
package com.syrozo.ui.message.animation;

import android.os.CountDownTimer;

import java.util.LinkedList;

/**
 * 动画序列
 *
 */
public class AnimationQueue {

	private final LinkedList<AnimationUtil.AnimationWrapper> mQueue = new LinkedList<AnimationUtil.AnimationWrapper>();
	private boolean isAnimationRunning = false;
	
	
	private AnimationQueue() {
	}

	/**
	 * Holder idiom: INSTANCE is built when the JVM first initialises this nested class, which
	 * happens on the first getInstance call.
	 */
	private static class SingletonHolder {
		public static final AnimationQueue INSTANCE = new AnimationQueue();
	}

	public static AnimationQueue getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void runAnimationTaskNow(AnimationUtil.AnimationWrapper wrapper) {
		// A positive emitting time selects the timed emit overload. The three-argument
		// AnimationWrapper constructor leaves it at 0, which selects continuous emission.
		if (wrapper.mEmitingTime > 0) {
			wrapper.mParticleSystem.emit(wrapper.mEmiter, wrapper.mParticlesPerSecond, wrapper.mEmitingTime);
		} else {
			wrapper.mParticleSystem.emit(wrapper.mEmiter, wrapper.mParticlesPerSecond);
		}
	}

	public void runAnimationTask(AnimationUtil.AnimationWrapper wrapper) {
		// A call made while the flag is set is dropped, not queued. The timer clears the flag 5000
		// ms later, and its 1000 ms ticks do nothing.
		if(!isAnimationRunning){
			runAnimationTaskNow(wrapper);
		new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
			public void onFinish() {
				isAnimationRunning = false;
			}
		}.start();
		isAnimationRunning = true;
		}
	}

	public void clearAnimationTask() {
		synchronized (mQueue) {
			mQueue.clear();
		}
	}

}
