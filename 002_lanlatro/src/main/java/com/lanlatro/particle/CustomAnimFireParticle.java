package com.lanlatro.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Small animated flame. It keeps the speed it was spawned with, slows down, plays its sprite
 * sequence once and shrinks away over the last part of its life. The fire, soul fire and infernal
 * variants differ only in their sprites.
 */
@OnlyIn(Dist.CLIENT)
public class CustomAnimFireParticle extends TextureSheetParticle {

    /**
     * Wraps the sprite set in a new provider on every call.
     */
    public static AnimFireProvider provider(SpriteSet spriteSet) {
        return new AnimFireProvider(spriteSet);
    }

    private final SpriteSet sprites;
    private final float baseSize;

    protected CustomAnimFireParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // Speeds are reassigned so the flame starts with exactly what the provider passed; a hand
        // flame spawned with 0.015 upward drifts up at that rate.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_172258_ = 0.96f;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;
        // 10 to 15 ticks.
        this.f_107225_ = 10 + this.f_107223_.m_188503_(6);
        this.baseSize = 0.12f + this.f_107223_.m_188501_() * 0.08f;
        this.f_107663_ = this.baseSize;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
        this.m_108339_(this.sprites);

        // Full size for the first 60% of the life, then a linear shrink to a third of it.
        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        float shrink = Mth.m_14036_((progress - 0.6f) / 0.4f, 0.0f, 1.0f);
        this.f_107663_ = this.baseSize * (1.0f - shrink * 0.67f);
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107432_;
    }

    /**
     * The particle type is ignored; the sprite set registered for it decides the look.
     */
    public static class AnimFireProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public AnimFireProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new CustomAnimFireParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
