/*
 * Spawns a client-side textured particle that orbits an anchor entity found by id, climbing a
 * narrowing cone and fading as that anchor's petal retreat advances. The constructor jitters
 * radius, height, turn speed and ascent by the options' jitter value, picks a strand phase, and
 * snaps the particle onto its first orbit point. Each tick, m_5989_ recomputes the position
 * through orbitPosition, then sets alpha and size from fade-in, fade-out and retreat. The particle
 * ends when the anchor is gone, the age limit passes or the retreat is almost done. Provider
 * builds one particle per options value.
 */
package com.lanlatro.particle;

import com.lanlatro.entity.WitheredRoseVortexEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class WitheredRoseVortexParticle extends TextureSheetParticle {
    private final int entityId;
    private final float radius;
    private final float baseHeight;
    private final float angularVelocity;
    private final float ascent;
    private final float jitter;
    private final int strand;
    private final SpriteSet sprites;
    private final float phaseOffset;
    private final float verticalNoise;
    private final float baseSize;
    private final float spin;

    protected WitheredRoseVortexParticle(ClientLevel level, double x, double y, double z, WitheredRoseVortexParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z);
        this.entityId = options.entityId;
        // The spread is (draw - 0.5) * 0.20 * jitter, so jitter 0 removes it; a draw of 0.9 with
        // jitter 1 gives a factor of 1.08.
        this.radius = options.radius * (1F + (f_107223_.m_188501_() - 0.5F) * 0.20F * options.jitter);
        this.baseHeight = options.height + (f_107223_.m_188501_() - 0.5F) * 0.22F * options.jitter;
        this.angularVelocity = options.angularVelocity * (1F + (f_107223_.m_188501_() - 0.5F) * 0.18F * options.jitter);
        this.ascent = options.ascent * (1F + (f_107223_.m_188501_() - 0.5F) * 0.20F * options.jitter);
        this.jitter = options.jitter;
        this.strand = Math.floorMod(options.strand, 3);
        this.sprites = sprites;
        this.phaseOffset = (this.strand * 120F) + f_107223_.m_188501_() * 24F;
        this.verticalNoise = f_107223_.m_188501_() * ((float) Math.PI * 2F);
        this.f_107226_ = 0F;
        this.f_172258_ = 1F;
        this.f_107219_ = false;
        // The base of 24 plus m_188503_(12) is scaled by lifeScale and passed through m_14167_,
        // with a floor of 12. For example, lifeScale 0.25 gives about 7 and is lifted to 12.
        this.f_107225_ = Math.max(12, Mth.m_14167_((24 + f_107223_.m_188503_(12)) * options.lifeScale));
        this.baseSize = options.scale * (0.78F + f_107223_.m_188501_() * 0.34F);
        this.f_107663_ = this.baseSize;
        this.f_107231_ = f_107223_.m_188501_() * ((float) Math.PI * 2F);
        this.spin = (f_107223_.m_188501_() - 0.5F) * 0.28F;
        this.f_107230_ = 0.94F;
        // One shared draw feeds all three m_14179_ calls, so red, green and blue shift together
        // instead of independently.
        if (options.crimson) {
            float tint = f_107223_.m_188501_();
            this.f_107227_ = Mth.m_14179_(tint, 0.48F, 0.82F);
            this.f_107228_ = Mth.m_14179_(tint, 0.035F, 0.12F);
            this.f_107229_ = Mth.m_14179_(tint, 0.08F, 0.19F);
        } else {
            this.f_107227_ = 1F;
            this.f_107228_ = 1F;
            this.f_107229_ = 1F;
        }
        m_108335_(sprites);
        // The orbit point is copied into both the current and the previous coordinate fields, so
        // the first frame starts on the orbit and does not blend from the spawn coordinates.
        Vec3 position = orbitPosition(0F);
        m_107264_(position.f_82479_, position.f_82480_, position.f_82481_);
        this.f_107209_ = position.f_82479_;
        this.f_107210_ = position.f_82480_;
        this.f_107211_ = position.f_82481_;
    }

    /**
     * A negative entityId skips the lookup and gives null. orbitPosition then keeps the current
     * position, and m_5989_ ends the particle.
     */
    private Entity anchor() {
        return entityId < 0 ? null : f_107208_.m_6815_(entityId);
    }

    private Vec3 orbitPosition(float partialAge) {
        Entity anchor = anchor();
        if (anchor == null) {
            return new Vec3(f_107212_, f_107213_, f_107214_);
        }

        float localAge = f_107224_ + partialAge;
        float progress = Mth.m_14036_(localAge / f_107225_, 0F, 1F);
        double height = baseHeight + localAge * ascent;
        // The cone narrows with height, with the factor running from 1.08 at height 0 to 0.24 at
        // height 6.4 and above. At height 3.2 it is 0.66.
        double coneProgress = Mth.m_14036_((float) (height / 6.4D), 0F, 1F);
        double coneRadius = radius * Mth.m_14179_((float) coneProgress, 1.08F, 0.24F);
        coneRadius += Math.sin(verticalNoise + localAge * 0.34F) * 0.12F * jitter;
        coneRadius *= 0.88D + 0.12D * Math.sin(progress * Math.PI);
        float retreat = retreatProgress(anchor, partialAge);
        // The squared retreat makes the height collapse start slowly while the radius shrinks
        // linearly. At retreat 0.5 the radius blend is halfway, but the height blend weight is
        // only 0.25.
        float retreatEase = retreat * retreat;
        coneRadius *= Mth.m_14179_(retreat, 1.0F, 0.04F);
        height = Mth.m_14179_(retreatEase, (float) height, 0.08F + baseHeight * 0.04F);
        float angle = phaseOffset + localAge * angularVelocity + (float) height * 19F;
        double y = height + Math.sin(verticalNoise + localAge * 0.22F) * 0.08F * jitter;

        // The radius is floored at 0.08 so the offset never collapses onto the anchor's axis. The
        // vector is rotated by m_82524_ and added to the anchor's m_20182_().
        return anchor
                .m_20182_()
                .m_82549_(new Vec3(0D, y, Math.max(0.08D, coneRadius)).m_82524_((float) Math.toRadians(angle)));
    }

    @Override
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        f_107204_ = f_107231_;
        Entity anchor = anchor();
        // Once the vortex passes its total lifetime, the limit is pushed to cover 16 more vortex
        // ticks plus one. With lifetime 100 and f_19797_ 105, that adds 12 ticks, and the Math.max
        // keeps it at least 1.
        if (anchor instanceof WitheredRoseVortexEntity vortex
                && vortex.f_19797_ >= vortex.getTotalLifetime()) {
            // keep the particle alive until the vortex's petal retreat has finished
            int remainingRetreatTicks = Math.max(
                    1,
                    vortex.getTotalLifetime() + 16 - vortex.f_19797_ + 1
            );
            f_107225_ = Math.max(f_107225_, f_107224_ + remainingRetreatTicks);
        }
        // The post-increment compares the age from before this tick, so a particle whose age
        // equals the limit ends now.
        if (f_107224_++ >= f_107225_ || anchor == null) {
            m_107274_();
            return;
        }

        Vec3 position = orbitPosition(0F);
        m_107264_(position.f_82479_, position.f_82480_, position.f_82481_);
        f_107231_ += spin;
        m_108339_(sprites);

        // Alpha is 0.94 times the smaller of a 4-tick fade-in and an 8-tick fade-out, times 1 -
        // retreat. At age 2 with no retreat it is 0.47.
        float fadeIn = Mth.m_14036_(f_107224_ / 4F, 0F, 1F);
        float fadeOut = Mth.m_14036_((f_107225_ - f_107224_) / 8F, 0F, 1F);
        float retreat = retreatProgress(anchor, 0F);
        float retreatFade = 1F - retreat;
        f_107230_ = 0.94F * Math.min(fadeIn, fadeOut) * retreatFade;
        // Size eases to 90% over the final ticks and shrinks to 42% as retreat reaches 1.
        f_107663_ = baseSize * (0.9F + 0.1F * fadeOut) * Mth.m_14179_(retreat, 1.0F, 0.42F);
        if (retreat >= 0.995F) {
            m_107274_();
        }
    }

    /**
     * Anchors that are not WitheredRoseVortexEntity report zero retreat, so they never shrink or
     * fade this way.
     */
    private static float retreatProgress(Entity anchor, float partialTick) {
        if (anchor instanceof WitheredRoseVortexEntity vortex) {
            return vortex.getPetalRetreatProgress(partialTick);
        }
        return 0F;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    // clamp block and sky light to a minimum so the petals stay visible in the dark
    @Override
    protected int m_6355_(float partialTick) {
        int packed = super.m_6355_(partialTick);
        // The low 16 bits hold block light and the high 16 bits hold sky light. A packed value of
        // 0 becomes 160 | 96 << 16.
        int block = Math.max(packed & 0xFFFF, 160);
        int sky = Math.max(packed >> 16 & 0xFFFF, 96);
        return block | sky << 16;
    }

    public static class Provider implements ParticleProvider<WitheredRoseVortexParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(
                WitheredRoseVortexParticleOptions options,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed
        ) {
            // The speed arguments are ignored. x, y and z matter only when there is no anchor,
            // since the constructor otherwise moves the particle onto its orbit.
            return new WitheredRoseVortexParticle(level, x, y, z, options, sprites);
        }
    }
}
