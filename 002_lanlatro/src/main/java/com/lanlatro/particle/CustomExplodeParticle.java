package com.lanlatro.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Full-bright burst that stays where it was spawned and plays its sprite sequence exactly once.
 * The two factories only choose the size and how long the sequence takes; spawn speeds are
 * ignored.
 */
@OnlyIn(Dist.CLIENT)
public class CustomExplodeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected CustomExplodeParticle(ClientLevel level, double x, double y, double z, float size, int lifetime, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.f_107663_ = size;
        this.f_107225_ = lifetime;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // Post-increment: the last frame shows on the tick the age reaches the lifetime.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        this.m_108339_(this.sprites);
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
     * Small burst: 0.5 to 0.7 in size, over 6 to 9 ticks.
     */
    public static class SmallFactory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public SmallFactory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            CustomExplodeParticle particle = new CustomExplodeParticle(level, x, y, z, 0.5f, 6, this.sprites);
            particle.f_107663_ += particle.f_107223_.m_188501_() * 0.2f;
            particle.f_107225_ += particle.f_107223_.m_188503_(4);
            return particle;
        }
    }

    /**
     * Large burst for the infernal explosion: 1.8 to 2.2 in size, over 12 to 15 ticks.
     */
    public static class IgnisFactory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public IgnisFactory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            CustomExplodeParticle particle = new CustomExplodeParticle(level, x, y, z, 1.8f, 12, this.sprites);
            particle.f_107663_ += particle.f_107223_.m_188501_() * 0.4f;
            particle.f_107225_ += particle.f_107223_.m_188503_(4);
            return particle;
        }
    }
}
