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
 * Surging flame: it starts from the spawn speed, is pushed upward a little more every tick, grows
 * as it rises and fades out near the end. FLAME_SURGE and SOUL_SURGE share it with their own
 * sprites.
 */
@OnlyIn(Dist.CLIENT)
public class CustomInfernalSurgeParticle extends TextureSheetParticle {

    /**
     * Wraps the sprite set in a new provider on every call.
     */
    public static SurgeProvider provider(SpriteSet spriteSet) {
        return new SurgeProvider(spriteSet);
    }

    private final SpriteSet sprites;
    private final float baseSize;

    protected CustomInfernalSurgeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_172258_ = 0.9f;
        this.f_107219_ = false;
        // 16 to 23 ticks.
        this.f_107225_ = 16 + this.f_107223_.m_188503_(8);
        this.baseSize = 0.25f + this.f_107223_.m_188501_() * 0.15f;
        this.f_107663_ = this.baseSize;
        this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855f;
        this.f_107204_ = this.f_107231_;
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

        // The lift is added before moving, so even a flame spawned at rest rises from its first
        // tick. Horizontal speed is damped by f_172258_, vertical speed is not.
        this.f_107216_ += 0.004D;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
        this.m_108339_(this.sprites);

        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        // Grows to 1.6 times its base size over the life; the last 30% fades linearly to zero.
        this.f_107663_ = this.baseSize * Mth.m_14179_(progress, 1.0f, 1.6f);
        if (progress > 0.7f) {
            this.f_107230_ = Mth.m_14036_((1.0f - progress) / 0.3f, 0.0f, 1.0f);
        }
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * The particle type is ignored; the sprite set registered for it decides the look.
     */
    public static class SurgeProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public SurgeProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new CustomInfernalSurgeParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
