/*
 * Ties the shared slash options to the blood slash particle type. Parsing and the wire format come
 * from SlashParticleOptions, through the codec and deserializer helpers, each built from this
 * constructor.
 */
package com.lanlatro.particle;

import com.mojang.serialization.Codec;
import com.lanlatro.registries.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.jetbrains.annotations.NotNull;

/** One blood slash, as a {@link SlashParticleOptions}. */
public class BloodSlashParticleOptions extends SlashParticleOptions {
    public BloodSlashParticleOptions(float xf, float yf, float zf, boolean mirror, boolean vertical, float scale) {
        super(xf, yf, zf, mirror, vertical, scale);
    }

    public static final Codec<BloodSlashParticleOptions> CODEC = codec(BloodSlashParticleOptions::new);

    public static final ParticleOptions.Deserializer<BloodSlashParticleOptions> DESERIALIZER = deserializer(BloodSlashParticleOptions::new);

    @NotNull
    @Override
    public ParticleType<BloodSlashParticleOptions> m_6012_() {
        // The type is looked up through ModParticles on each call rather than stored.
        return ModParticles.BLOOD_SLASH_PARTICLE.get();
    }
}
