package com.lanlatro.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Electric cut drawn as one quad that faces along the options' direction instead of the camera.
 * It lies flat unless the options ask for an upright cut, is flipped sideways when mirrored, plays
 * its sprite sequence once without moving and flickers while it fades.
 */
@OnlyIn(Dist.CLIENT)
public class LightningCutParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final Vec3 direction;
    private final boolean mirror;
    private final boolean vertical;

    protected LightningCutParticle(ClientLevel level, double x, double y, double z, LightningCutParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        Vec3 facing = new Vec3(options.xf, options.yf, options.zf);
        // A zero direction has no facing; +Z is used instead so normalising never divides by zero.
        this.direction = facing.m_82556_() < 1.0E-6 ? new Vec3(0.0, 0.0, 1.0) : facing.m_82541_();
        this.mirror = options.mirror;
        this.vertical = options.vertical;
        // Half the width of the quad, so scale 1 draws a cut 2.4 blocks across. It is quicker
        // than the blood slash.
        this.f_107663_ = 1.2f * options.scale;
        this.f_107225_ = 6;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;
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
        this.m_108339_(this.sprites);
        // Opaque for the first half of the life, then a linear fade to nothing. Each tick takes
        // up to 30% off at random, which makes the arc flicker.
        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        float flicker = 0.7f + this.f_107223_.m_188501_() * 0.3f;
        this.f_107230_ = Mth.m_14036_((1.0f - progress) / 0.5f, 0.0f, 1.0f) * flicker;
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
        Vec3 cameraPos = camera.m_90583_();
        float x = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - cameraPos.f_82479_);
        float y = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - cameraPos.f_82480_);
        float z = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - cameraPos.f_82481_);

        // Yaw turns the quad's +Z toward the direction, pitch tilts it up or down with it. An
        // upright cut is then rolled a quarter turn about its own forward axis.
        float yaw = (float) Math.atan2(this.direction.f_82479_, this.direction.f_82481_);
        float pitch = (float) -Math.asin(Mth.m_14008_(this.direction.f_82480_, -1.0, 1.0));
        Quaternionf rotation = new Quaternionf().rotateY(yaw).rotateX(pitch);
        if (this.vertical) {
            rotation.rotateZ((float) (Math.PI / 2.0));
        }
        Matrix4f matrix = new Matrix4f().translation(x, y, z).rotate(rotation).scale(this.f_107663_);

        // Mirroring swaps the U ends, so the cut sweeps the other way.
        float u0 = this.mirror ? this.m_5952_() : this.m_5970_();
        float u1 = this.mirror ? this.m_5970_() : this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = this.m_6355_(partialTicks);
        // The quad is written twice with opposite winding so it shows from above and below.
        vertex(consumer, matrix, -1.0f, 0.0f, -1.0f, u1, v1, light);
        vertex(consumer, matrix, -1.0f, 0.0f, 1.0f, u1, v0, light);
        vertex(consumer, matrix, 1.0f, 0.0f, 1.0f, u0, v0, light);
        vertex(consumer, matrix, 1.0f, 0.0f, -1.0f, u0, v1, light);
        vertex(consumer, matrix, 1.0f, 0.0f, -1.0f, u0, v1, light);
        vertex(consumer, matrix, 1.0f, 0.0f, 1.0f, u0, v0, light);
        vertex(consumer, matrix, -1.0f, 0.0f, 1.0f, u1, v0, light);
        vertex(consumer, matrix, -1.0f, 0.0f, -1.0f, u1, v1, light);
    }

    private void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, int light) {
        consumer.m_252986_(matrix, x, y, z).m_7421_(u, v).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<LightningCutParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(LightningCutParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // Speeds are ignored; the cut stays where it was spawned.
            return new LightningCutParticle(level, x, y, z, options, this.sprites);
        }
    }
}
