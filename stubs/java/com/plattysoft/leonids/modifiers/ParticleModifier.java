package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

/**
 * Replacement for Leonids' ParticleModifier, written for this app: changes a particle as it
 * ages.
 */
public interface ParticleModifier {

    /**
     * @param particle the particle to change
     * @param milliseconds the particle's age
     */
    void apply(ParticleSystem.Particle particle, long milliseconds);
}
