/*
 * Draws a trail particle that follows an entity, found by id through f_107208_, at an offset whose
 * radius can grow and whose height bobs. The constructor picks a start angle and a spin rate whose
 * sign is chosen by f_107223_, then places the particle on its first orbit point. Each m_5989_
 * call recomputes that point from f_107224_ and writes it to f_107212_..f_107214_, fades trailA,
 * and calls m_107274_ whenever the entity can't be found. Factory builds instances from
 * CustomStormParticleOptions.
 */
package com.lanlatro.particle;

import com.github.L_Ender.cataclysm.client.particle.AbstractTrailParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class CustomStormParticle extends AbstractTrailParticle {
    private static final ResourceLocation TRAIL_TEXTURE =
            new ResourceLocation("cataclysm", "textures/particle/amogus.png");

    private final int entityId;
    private final float width;
    private final float height;
    private final float initialYRot;
    private final float rotateByAge;
    private final float expansion;
    private float currentWidth;

    public CustomStormParticle(ClientLevel world,
                               double x, double y, double z,
                               float r, float g, float b,
                               float width, float height,
                               int entityId,
                               float expansion) {
        super(world, x, y, z, 0, 0, 0, r, g, b);
        this.entityId = entityId;

        this.f_107226_ = 0.0F;
        this.f_107225_ = 20 + this.f_107223_.m_188503_(20);

        this.initialYRot = this.f_107223_.m_188501_() * 360.0F;
        // The angle step per unit of f_107224_ is negated when m_188499_() is true, so particles
        // can turn either way.
        this.rotateByAge = (10F + this.f_107223_.m_188501_() * 10F) * (this.f_107223_.m_188499_() ? -1F : 1F);

        this.width = width;
        this.height = height;
        this.expansion = expansion;
        this.currentWidth = width;

        Vec3 pos = getOrbitPosition();
        this.m_107264_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.f_107209_ = pos.f_82479_;
        this.f_107210_ = pos.f_82480_;
        this.f_107211_ = pos.f_82481_;

        this.f_107215_ = 0;
        this.f_107216_ = 0;
        this.f_107217_ = 0;
    }

    private Vec3 getEntityPosition() {
        Entity ent = getFromEntity();
        return ent != null ? ent.m_20182_() : new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
    }

    private Entity getFromEntity() {
        // An entityId of -1 skips the lookup and returns null, so such a particle is centred on
        // its own coordinates and m_5989_ calls m_107274_ on it.
        return entityId == -1 ? null : this.f_107208_.m_6815_(entityId);
    }

    private Vec3 getOrbitPosition() {
        Vec3 entityPos = getEntityPosition();

        // Sine wave for vertical travel rhythm
        double waveOffset = Math.sin(this.f_107224_ * 0.15) * 0.5;

        Vec3 orbitOffset = new Vec3(0, this.height + waveOffset, currentWidth)
                .m_82524_((float) Math.toRadians(initialYRot + rotateByAge * f_107224_));

        return entityPos.m_82549_(orbitOffset);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Only a positive expansion widens the orbit, one step per call: width 1.0 with expansion
        // 0.1 reaches 1.5 after five calls.
        if (this.expansion > 0) {
            this.currentWidth += this.expansion;
        }

        // trailA falls linearly from 1 toward 0 as f_107224_ nears f_107225_; f_107224_ 10 of
        // f_107225_ 40 gives 0.75.
        float alpha = 1.0F - ((float) this.f_107224_ / (float) this.f_107225_);
        this.trailA = alpha;

        Vec3 newPos = getOrbitPosition();
        this.f_107212_ = newPos.f_82479_;
        this.f_107213_ = newPos.f_82480_;
        this.f_107214_ = newPos.f_82481_;

        if (getFromEntity() == null) {
            this.m_107274_();
        }
    }

    @Override
    public int sampleCount() { return 4; }

    @Override
    public int sampleStep() { return 1; }

    @Override
    public float getTrailHeight() { return 0.5F; }

    /**
     * The value is fixed at 240 whatever partialTick is.
     */
    @Override
    public int m_6355_(float partialTick) { return 240; }

    @Override
    public ResourceLocation getTrailTexture() {
        return TRAIL_TEXTURE;
    }

    /**
     * The speed arguments are dropped; the particle's placement comes only from the orbit
     * computation.
     */
    @OnlyIn(Dist.CLIENT)
    public static class Factory implements ParticleProvider<CustomStormParticleOptions> {
        @Override
        public Particle m_6966_(CustomStormParticleOptions data,
                                ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new CustomStormParticle(level, x, y, z,
                    data.r(), data.g(), data.b(),
                    data.width(), data.height(),
                    data.entityId(),
                    data.expansion());
        }
    }
}
