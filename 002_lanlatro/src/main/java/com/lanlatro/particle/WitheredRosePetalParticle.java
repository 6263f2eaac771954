/*
 * Small petal that drifts from its spawn velocity, turns by a fixed random spin each tick, wobbles
 * sideways from tiny random nudges, and fades linearly from 0.9 alpha to zero over a randomized
 * life. Each tick first moves with the current speeds, then subtracts f_107226_ and applies the
 * decay factors, so these changes take effect on the next tick's move.
 */
package com.lanlatro.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class WitheredRosePetalParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float spin;

    protected WitheredRosePetalParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // Overwrites whatever the super constructor stored, leaving exactly the spawn speeds.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_107226_ = 0.0025f;
        this.f_172258_ = 0.98f;
        this.f_107663_ = 0.08f + this.f_107223_.m_188501_() * 0.06f;
        // 18 plus a draw below 16 gives a count of 18 to 33.
        this.f_107225_ = 18 + this.f_107223_.m_188503_(16);
        this.f_107230_ = 0.9f;
        // The start angle can be anywhere in a full turn (2π); spin is at most 0.04 either way per
        // tick.
        this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855f;
        this.spin = (this.f_107223_.m_188501_() - 0.5f) * 0.08f;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The angle is saved before the lifetime check and before spin is added.
        this.f_107204_ = this.f_107231_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        this.f_107231_ += this.spin;
        // Horizontal nudges of up to ±0.00075 each tick; vertical speed gets none.
        this.f_107215_ += (this.f_107223_.m_188500_() - 0.5D) * 0.0015D;
        this.f_107217_ += (this.f_107223_.m_188500_() - 0.5D) * 0.0015D;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // Vertical speed loses 0.0025, then keeps 98 percent, while the horizontal speeds use
        // f_172258_, also set to 0.98 in the constructor.
        this.f_107216_ -= this.f_107226_;
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= 0.98D;
        this.f_107217_ *= this.f_172258_;
        // At counter 9 of 18, alpha is 0.45. It reaches 0 when the counter equals the lifetime,
        // one tick before removal.
        this.f_107230_ = 0.9f * (1.0f - (float) this.f_107224_ / (float) this.f_107225_);
        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // Returns the same constant regardless of partialTick or surroundings.
        return 15728880;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new WitheredRosePetalParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
