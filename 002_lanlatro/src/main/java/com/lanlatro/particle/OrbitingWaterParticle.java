/*
 * Client-side particle that circles an entity for twelve ticks on a path that widens as it goes.
 * The Factory builds it from OrbitingWaterParticleOptions and passes r, g, b to m_107253_. Each
 * tick, m_5989_ picks a center and then places the particle on an ellipse around it with a small
 * vertical offset.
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

import org.jetbrains.annotations.NotNull;

public class OrbitingWaterParticle extends TextureSheetParticle {
    private final int entityId;
    private final float width;
    private final float height;
    private final float expansion;

    public OrbitingWaterParticle(ClientLevel world, double x, double y, double z,
                                 float width, float height, int entityId, SpriteSet sprites, float expansion) {
        super(world, x, y, z);

        this.entityId = entityId;
        this.width = width;
        this.height = height;
        this.expansion = expansion;

        this.f_107225_ = 12; // lifespan
        this.f_172258_ = 1.0f;
        this.f_107226_ = 0.0f; // no gravity
        this.f_107663_ = 0.2f; // quad size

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

        double centerX = f_107212_;
        double centerY = f_107213_;
        double centerZ = f_107214_;

        // An entityId of 0 never anchors. Otherwise the entity is looked up twice, and if it is
        // missing the center stays at the particle's current position; the +1.0 lifts the center
        // above the entity's m_20186_ value.
        if (entityId != 0 && f_107208_.m_6815_(entityId) != null) {
            Entity entity = f_107208_.m_6815_(entityId);
            centerX = entity.m_20185_();
            centerY = entity.m_20186_() + 1.0;
            centerZ = entity.m_20189_();
        }

        // After the increment, age runs from 1 to 12. For width 1 and expansion 0.5 at age 6,
        // progress is 6.5 / 12, about 0.54, so radiusX is about 1.27, and angle is 144 degrees
        // plus a random term scaled by 15.
        float progress = (f_107224_ + expansion) / f_107225_;
        double angle = (double)f_107224_ * 24.0 + f_107223_.m_188500_() * 15.0;
        double radiusX = width + expansion * progress;
        double radiusZ = height + expansion * progress;
        double radians = Math.toRadians(angle);

        // width sets the reach along the first axis and height along the third, while the second
        // axis only gets the 0.1-scaled term of the doubled angle.
        f_107212_ = centerX + Mth.m_14089_((float)radians) * radiusX;
        f_107213_ = centerY + Mth.m_14031_((float)(radians * 2.0)) * 0.1;
        f_107214_ = centerZ + Mth.m_14031_((float)radians) * radiusZ;
    }

    @Override
    @NotNull
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Factory implements ParticleProvider<OrbitingWaterParticleOptions> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        public Particle m_6966_(@NotNull OrbitingWaterParticleOptions data, @NotNull ClientLevel worldIn, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // Speed arguments are ignored, and colour is applied after construction.
            OrbitingWaterParticle particle = new OrbitingWaterParticle(worldIn, x, y, z, data.width(), data.height(), data.entityId(), this.sprites, data.expansion());
            particle.m_107253_(data.r(), data.g(), data.b());
            return particle;
        }
    }
}
