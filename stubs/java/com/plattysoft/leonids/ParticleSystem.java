package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Replacement for the Leonids particle library, written for this app. Particles showing the
 * given drawable fly out of the centre of an emitter view, each with a random speed and
 * direction from the set ranges, a constant acceleration, a spin, and the added modifiers.
 * They are drawn on a layer laid over the activity's content view, which is taken away again
 * once emitting has ended and the last particle has lived its time. Speeds are in dp per
 * millisecond, the acceleration in dp per square millisecond, angles in degrees clockwise from
 * pointing right.
 */
public class ParticleSystem {

    /** One particle in flight. Modifiers change its public fields. */
    public static class Particle {
        public float scale = 1f;
        public int alpha = 255;
        long startTime;
        float startX;
        float startY;
        float speedX;
        float speedY;
        float startRotation;
        float x;
        float y;
        float rotation;
    }

    private final Activity mActivity;
    private final int mMaxParticles;
    private final Drawable mDrawable;
    private final long mTimeToLive;
    private final float mDensity;
    private final Random mRandom = new Random();
    private final List<ParticleModifier> mModifiers = new ArrayList<ParticleModifier>();
    private final List<Particle> mActiveParticles = new ArrayList<Particle>();

    private float mSpeedMin;
    private float mSpeedMax;
    private int mMinAngle;
    private int mMaxAngle;
    private float mRotationSpeed;
    private float mAccelerationX;
    private float mAccelerationY;
    private long mFadeOutMillis;
    private Interpolator mFadeOutInterpolator;

    private ParticleField mField;
    private float mEmitterX;
    private float mEmitterY;
    private int mParticlesPerSecond;
    /** How long to emit for, or -1 to emit without end. */
    private long mEmittingTime;
    private long mStartTime;
    private int mEmitted;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawable = activity.getResources().getDrawable(drawableRedId);
        mTimeToLive = timeToLive;
        mDensity = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedMin = speedMin * mDensity;
        mSpeedMax = speedMax * mDensity;
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
        return this;
    }

    /** @param rotationSpeed degrees per second */
    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        mRotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double radians = Math.toRadians(angle);
        mAccelerationX = (float) (acceleration * mDensity * Math.cos(radians));
        mAccelerationY = (float) (acceleration * mDensity * Math.sin(radians));
        return this;
    }

    /** Particles fade to nothing over the last milliseconds of their life. */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        mFadeOutMillis = milliseconds;
        mFadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    /** Emits from the emitter's centre for emittingTime milliseconds. */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        startEmitting(emitter, particlesPerSecond, emittingTime);
    }

    /** Emits from the emitter's centre without end. */
    public void emit(View emitter, int particlesPerSecond) {
        startEmitting(emitter, particlesPerSecond, -1);
    }

    private void startEmitting(View emitter, int particlesPerSecond, long emittingTime) {
        ViewGroup parent = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (mField == null) {
            mField = new ParticleField(mActivity);
            parent.addView(mField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        mEmitterX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        mEmitterY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        mParticlesPerSecond = particlesPerSecond;
        mEmittingTime = emittingTime;
        mStartTime = SystemClock.uptimeMillis();
        mEmitted = 0;
        mField.removeCallbacks(mField);
        mField.post(mField);
    }

    private void spawn(long now) {
        Particle particle = new Particle();
        float speed = mSpeedMin + mRandom.nextFloat() * (mSpeedMax - mSpeedMin);
        double angle = Math.toRadians(mMinAngle + mRandom.nextFloat() * (mMaxAngle - mMinAngle));
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
        particle.startRotation = mRandom.nextFloat() * 360f;
        particle.startX = mEmitterX;
        particle.startY = mEmitterY;
        particle.startTime = now;
        update(particle, 0);
        mActiveParticles.add(particle);
    }

    private void update(Particle particle, long age) {
        particle.x = particle.startX + particle.speedX * age + mAccelerationX * age * age / 2f;
        particle.y = particle.startY + particle.speedY * age + mAccelerationY * age * age / 2f;
        particle.rotation = particle.startRotation + mRotationSpeed * age / 1000f;
        particle.alpha = 255;
        long fadeStart = mTimeToLive - mFadeOutMillis;
        if (mFadeOutMillis > 0 && age > fadeStart) {
            float fraction = Math.min(1f, (float) (age - fadeStart) / mFadeOutMillis);
            if (mFadeOutInterpolator != null) {
                fraction = mFadeOutInterpolator.getInterpolation(fraction);
            }
            particle.alpha = (int) (255 * (1f - fraction));
        }
        for (ParticleModifier modifier : mModifiers) {
            modifier.apply(particle, age);
        }
    }

    /** Advances the particles to now; false once there is nothing left to show. */
    private boolean step(long now) {
        long elapsed = now - mStartTime;
        boolean emitting = mEmittingTime < 0 || elapsed < mEmittingTime;
        if (emitting) {
            int due = (int) (elapsed * mParticlesPerSecond / 1000) + 1;
            while (mEmitted < due && mActiveParticles.size() < mMaxParticles) {
                spawn(now);
                mEmitted++;
            }
            // Particles that found no free place are skipped, not queued.
            mEmitted = Math.max(mEmitted, due);
        }
        Iterator<Particle> it = mActiveParticles.iterator();
        while (it.hasNext()) {
            Particle particle = it.next();
            long age = now - particle.startTime;
            if (age > mTimeToLive) {
                it.remove();
            } else {
                update(particle, age);
            }
        }
        return emitting || !mActiveParticles.isEmpty();
    }

    /** The layer over the content that draws the particles and drives them frame by frame. */
    private class ParticleField extends View implements Runnable {

        ParticleField(Context context) {
            super(context);
        }

        @Override
        public void run() {
            if (step(SystemClock.uptimeMillis())) {
                invalidate();
                postOnAnimation(this);
            } else {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                mField = null;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfWidth = mDrawable.getIntrinsicWidth() / 2;
            int halfHeight = mDrawable.getIntrinsicHeight() / 2;
            mDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            for (Particle particle : mActiveParticles) {
                canvas.save();
                canvas.translate(particle.x, particle.y);
                canvas.rotate(particle.rotation);
                canvas.scale(particle.scale, particle.scale);
                mDrawable.setAlpha(particle.alpha);
                mDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
