/*
 * Builds preconfigured particle-system animations and wraps each one with its emitter view,
 * emission rate and duration, for AnimationQueue to run.
 */
package com.syrozo.ui.message.animation;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

public class AnimationUtil {

	private AnimationUtil() {
	}



	/**
	 * Creates a system of at most 16 particles drawn from resId, each living 12000 ms. Particles
	 * get speed 0 to 0.5, angle 0 to 180, slight acceleration at angle 90, a 200 ms fade-out and
	 * growth from 1x to 1.5x over 4000 ms. The wrapper emits 8 per second from emiter for 4000 ms,
	 * and nothing is emitted until it is run.
	 */
	public static AnimationWrapper emit(Activity context, int resId, View emiter) {
		return new AnimationWrapper(new ParticleSystem(context, 16, resId, 12000)
				.setSpeedModuleAndAngleRange(0f, 0.5f, 0, 180).setRotationSpeed(30).setAcceleration(0.00005f, 90)
				.setFadeOut(200, new AccelerateInterpolator())
				.addModifier(new ScaleModifier(1f, 1.5f, 0, 4000)), emiter, 8, 4000);
	}


	public static class AnimationWrapper {
		public ParticleSystem mParticleSystem;
		public View mEmiter;
		public int mEmitingTime;
		public int mParticlesPerSecond;
		public boolean isRunning;
		
		public AnimationWrapper(ParticleSystem particleSystem, View emiter,int particlesPerSecond, int emitingTime) {
			this.mParticleSystem = particleSystem;
			this.mEmiter = emiter;
			this.mParticlesPerSecond = particlesPerSecond;
			this.mEmitingTime = emitingTime;
		}
		
		
		/**
		 * Leaves mEmitingTime at 0, so AnimationQueue emits continuously.
		 */
		public AnimationWrapper(ParticleSystem particleSystem, View emiter,int particlesPerSecond) {
			this.mParticleSystem = particleSystem;
			this.mEmiter = emiter;
			this.mParticlesPerSecond = particlesPerSecond;
		}


		public boolean isRunning() {
			return isRunning;
		}


		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}
	}
}
