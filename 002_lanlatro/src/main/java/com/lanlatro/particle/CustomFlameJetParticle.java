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
 * Column of flame. One particle is the whole jet: a large quad, centred where it was spawned, that
 * flares up over its first ticks, plays its sprite sequence and collapses at the end. Eruptions
 * spawn it 2 blocks above the ground, so the column reaches down to the surface.
 */
@OnlyIn(Dist.CLIENT)
public class CustomFlameJetParticle extends TextureSheetParticle {
    private static final float JET_SIZE = 2.0f;

    private final SpriteSet sprites;

    protected CustomFlameJetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // Spawn speed is kept and slowly damped, so a jet sent with a speed drifts with it.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_172258_ = 0.9f;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;
        // 16 to 19 ticks.
        this.f_107225_ = 16 + this.f_107223_.m_188503_(4);
        this.f_107663_ = JET_SIZE * 0.4f;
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

        // Flares from 40% to full size over the first 3 ticks, holds, and collapses to nothing
        // over the last 4.
        float flare = Mth.m_14036_(this.f_107224_ / 3.0f, 0.0f, 1.0f);
        float collapse = Mth.m_14036_((this.f_107225_ - this.f_107224_) / 4.0f, 0.0f, 1.0f);
        this.f_107663_ = JET_SIZE * Mth.m_14179_(flare, 0.4f, 1.0f) * collapse;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107432_;
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new CustomFlameJetParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
