/*
 * Binds the lightning cut to the shared slash option code. SlashParticleOptions builds the codec
 * and the command deserializer from this constructor, and the particle type is read from
 * ModParticles each time it is asked for.
 */
package com.lanlatro.particle;

import com.mojang.serialization.Codec;
import com.lanlatro.registries.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.jetbrains.annotations.NotNull;

/** One lightning cut, as a {@link SlashParticleOptions}. */
public class LightningCutParticleOptions extends SlashParticleOptions {
    public LightningCutParticleOptions(float xf, float yf, float zf, boolean mirror, boolean vertical, float scale) {
        super(xf, yf, zf, mirror, vertical, scale);
    }

    /**
     * The field names, the order and the defaults for mirror, vertical and scale all come from
     * SlashParticleOptions.codec.
     */
    public static final Codec<LightningCutParticleOptions> CODEC = codec(LightningCutParticleOptions::new);

    public static final ParticleOptions.Deserializer<LightningCutParticleOptions> DESERIALIZER = deserializer(LightningCutParticleOptions::new);

    @NotNull
    @Override
    public ParticleType<LightningCutParticleOptions> m_6012_() {
        return ModParticles.LIGHTNING_CUT_PARTICLE.get();
    }
}
