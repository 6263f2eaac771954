/*
 * Client-side particle that spirals around an entity found by id, climbing and drawing inward as
 * it ages. The constructor combines the options with per-particle random draws into fixed orbit
 * parameters, then places the particle on its orbit at age zero. Each tick, m_5989_ saves the
 * previous position and ends the particle when its age passes f_107225_ or the entity is gone.
 * Otherwise it moves the particle through getOrbitPosition, advances the sprite, and fades and
 * shrinks it.
 */
package com.lanlatro.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FireVortexParticle extends TextureSheetParticle {
    private final int entityId;
    private final float radius;
    private final float baseHeight;
    private final float angularVelocity;
    private final float ascent;
    private final SpriteSet sprites;
    private final float spinOffset;
    private final float verticalNoise;
    private final float jitter;
    private final int elementMode;

    protected FireVortexParticle(ClientLevel level,
                                 double x,
                                 double y,
                                 double z,
                                 FireVortexParticleOptions options,
                                 SpriteSet sprites) {
        super(level, x, y, z);
        this.entityId = options.entityid;
        this.jitter = options.jitter;
        // Each orbit parameter is scaled by a random draw offset by 0.5 and multiplied by jitter,
        // so a jitter of 0 makes radius, baseHeight, angularVelocity and ascent equal the option
        // values exactly.
        this.radius = options.radius * (1.0F + (this.f_107223_.m_188501_() - 0.5F) * 0.3F * this.jitter);
        this.baseHeight = options.height + (this.f_107223_.m_188501_() - 0.5F) * 0.35F * this.jitter;
        this.angularVelocity = options.angularVelocity * (1.0F + (this.f_107223_.m_188501_() - 0.5F) * 0.4F * this.jitter);
        this.ascent = options.ascent * (1.0F + (this.f_107223_.m_188501_() - 0.5F) * 0.35F * this.jitter);
        this.sprites = sprites;
        this.elementMode = options.elementMode;
        this.spinOffset = this.f_107223_.m_188501_() * 360F;
        this.verticalNoise = this.f_107223_.m_188501_() * ((float) Math.PI * 2F);

        this.f_107226_ = 0.0F;
        this.f_172258_ = 1.0F;
        // The base is 18 plus a draw from m_188503_(10), scaled by lifeScale; the floor of 8
        // catches small scales, e.g. lifeScale 0.25 gives 18 * 0.25 = 4.5, which is lifted to 8.
        this.f_107225_ = Math.max(8, Mth.m_14167_((18 + this.f_107223_.m_188503_(10)) * options.lifeScale));
        this.f_107663_ = options.scale * (0.72F + this.f_107223_.m_188501_() * (0.30F + 0.18F * this.jitter));
        this.f_107219_ = false;

        if (this.elementMode == FireVortexParticleOptions.ELEMENT_SOUL || this.elementMode == FireVortexParticleOptions.ELEMENT_INFERNAL) {
            // Soul and infernal variants keep the sprite untinted (white).
            this.f_107227_ = 1.0F;
            this.f_107228_ = 1.0F;
            this.f_107229_ = 1.0F;
        } else {
            this.f_107227_ = 1.0F;
            this.f_107228_ = 0.45F + this.f_107223_.m_188501_() * 0.25F;
            this.f_107229_ = 0.05F + this.f_107223_.m_188501_() * 0.08F;
        }
        this.f_107230_ = 0.88F;

        this.m_108335_(sprites);

        // When an anchor exists the spawn x, y, z are replaced by the age-zero orbit point, and
        // f_107209_ to f_107211_ get the same point so the first tick starts from the orbit rather
        // than the spawn coordinates.
        Vec3 pos = this.getOrbitPosition(0.0F);
        this.m_107264_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.f_107209_ = pos.f_82479_;
        this.f_107210_ = pos.f_82480_;
        this.f_107211_ = pos.f_82481_;
    }

    /**
     * An entityid of -1 skips the lookup; the null result keeps the particle in place in
     * getOrbitPosition and removes it on its first tick.
     */
    private Entity getAnchor() {
        return this.entityId == -1 ? null : this.f_107208_.m_6815_(this.entityId);
    }

    private Vec3 getOrbitPosition(float partialAge) {
        Entity anchor = this.getAnchor();
        if (anchor == null) {
            return new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
        }

        float age = this.f_107224_ + partialAge;
        float progress = age / (float) this.f_107225_;
        // The taper is 1.05 at progress 0 and 0.25 at progress 1, so the orbit narrows to about a
        // quarter of its width; the 0.12 floor below keeps a minimum distance when the wobble term
        // is negative.
        double taper = Mth.m_14036_(1.05F - progress * 0.80F, 0.20F, 1.10F);
        double noisyRadius = Math.max(0.12D, this.radius * taper + Math.sin(this.verticalNoise + age * 0.32F) * 0.14F * this.jitter);
        double yOffset = this.baseHeight + age * this.ascent + Math.sin(this.verticalNoise + age * 0.18F) * 0.18F * this.jitter;
        float angle = this.spinOffset + age * this.angularVelocity;
        // The offset (0, yOffset, noisyRadius) is rotated by angle, converted from degrees, then
        // added to the anchor's m_20182_ position.
        return anchor.m_20182_().m_82549_(new Vec3(0.0D, yOffset, noisyRadius).m_82524_((float) Math.toRadians(angle)));
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The post-increment tests the age from before this tick, so the last move happens at age
        // f_107225_, where progress is 1.
        if (this.f_107224_++ >= this.f_107225_ || this.getAnchor() == null) {
            this.m_107274_();
            return;
        }

        Vec3 pos = this.getOrbitPosition(0.0F);
        this.m_107264_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

        this.m_108339_(this.sprites);

        // With f_107225_ of 20, at age 10 fade is 0.5 and f_107230_ is 0.54, reaching 0.20 at the
        // end; the 0.985 factor leaves f_107663_ at about 74 percent after 20 ticks.
        float fade = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107230_ = 0.20F + fade * 0.68F;
        this.f_107663_ *= 0.985F;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 240;
    }

    /**
     * Speed arguments are ignored, and every particle shares the SpriteSet given here.
     */
    public static class Provider implements ParticleProvider<FireVortexParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(FireVortexParticleOptions options,
                                ClientLevel level,
                                double x,
                                double y,
                                double z,
                                double xSpeed,
                                double ySpeed,
                                double zSpeed) {
            return new FireVortexParticle(level, x, y, z, options, this.sprites);
        }
    }
}
