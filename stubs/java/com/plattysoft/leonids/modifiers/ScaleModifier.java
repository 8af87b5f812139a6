package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

/**
 * Replacement for Leonids' ScaleModifier, written for this app: grows (or shrinks) a particle
 * from the initial to the final scale between two ages, linearly.
 */
public class ScaleModifier implements ParticleModifier {

    private final float mInitialValue;
    private final float mFinalValue;
    private final long mStartTime;
    private final long mEndTime;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartTime = startMillis;
        mEndTime = endMillis;
    }

    @Override
    public void apply(ParticleSystem.Particle particle, long milliseconds) {
        if (milliseconds <= mStartTime) {
            particle.scale = mInitialValue;
        } else if (milliseconds >= mEndTime) {
            particle.scale = mFinalValue;
        } else {
            float fraction = (float) (milliseconds - mStartTime) / (mEndTime - mStartTime);
            particle.scale = mInitialValue + (mFinalValue - mInitialValue) * fraction;
        }
    }
}
