/*
 * Short splash that stays in place: it starts with zero speed and a zero f_107226_, grows from
 * 0.82 to 1.16 times a random base size over its life, and fades out during the last 35 percent.
 * The sprite set is reapplied each tick after the counter advances.
 */
package com.lanlatro.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubmergedHitSplashParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    protected SubmergedHitSplashParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.f_107225_ = 7;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;
        this.f_172258_ = 1.0f;
        // The base is between 0.72 and 0.90 if the draw is in [0, 1). Each tick scales from this
        // value, not from the current size, so growth does not compound.
        this.baseSize = 0.72f + this.f_107223_.m_188501_() * 0.18f;
        this.f_107663_ = this.baseSize;
        // Random tilt within ±0.11, copied to f_107204_ so both fields hold the same value from
        // the start.
        this.f_107231_ = (this.f_107223_.m_188501_() - 0.5f) * 0.22f;
        this.f_107204_ = this.f_107231_;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        // Copied before the removal check, so even the final tick leaves both sets of fields
        // equal.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // With the fixed value of 7, the counter reaches 7 on the seventh tick (progress 1, alpha
        // 0), and the eighth tick removes the particle.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        this.m_108339_(this.sprites);
        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107663_ = this.baseSize * Mth.m_14179_(progress, 0.82f, 1.16f);
        if (progress > 0.65f) {
            // At counter 5, progress ≈ 0.714 gives alpha ≈ 0.82; at counter 6, alpha drops to ≈
            // 0.41.
            this.f_107230_ = Mth.m_14036_((1.0f - progress) / 0.35f, 0.0f, 1.0f);
        }
    }

    @Override
    public @NotNull ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public @Nullable Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new SubmergedHitSplashParticle(level, x, y, z, this.sprites);
        }
    }
}
