/*
 * Draws a jagged beam from the particle's position to the destination in StableZapParticleOptions,
 * as three stacked passes: a white core and two wider, fainter coloured halos. Each pass reseeds
 * its random source from one seed fixed at construction, so all passes share the same zigzag and
 * it stays the same every frame. renderPass splits the beam into segments, drawTube orients the
 * pose stack along each segment, drawHull turns it four times and drawQuad writes one face per
 * turn. PARTICLE_EMISSIVE sets additive blending, so brightness comes from colour scaled by alpha
 * rather than from transparency.
 */
package com.lanlatro.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;

/**
 * Cor liso com fill mais forte e halo/outline mais suave.
 */
public class StableZapParticle extends TextureSheetParticle {
    /**
     * Blend factors ONE, ONE add each face's colour onto what is already drawn, which is why
     * renderPass folds alpha into the colour channels. Cull is disabled so faces stay visible from
     * both sides.
     */
    public static final ParticleRenderType PARTICLE_EMISSIVE = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            RenderSystem.depthMask(true);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.enableBlend();
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }
        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
        }
        @Override
        public String toString() {
            return "lanlatro:stable_zap_emissive";
        }
    };

    /**
     * World-space end point, measured against the current position on every frame.
     */
    private final Vec3 destination;
    private final float instability;
    private final float baseRed;
    private final float baseGreen;
    private final float baseBlue;
    /**
     * Fixed seed that makes the beam shape repeat exactly across frames and across the three
     * passes.
     */
    private final long shapeSeed;

    protected StableZapParticle(ClientLevel level, double x, double y, double z, StableZapParticleOptions options) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.destination = options.destination;
        // Negative instability is floored at zero, and zero gives side offsets of 0, which makes a
        // straight beam.
        this.instability = Math.max(0.0f, options.instability);
        this.baseRed = Mth.m_14036_(options.red, 0.0f, 1.0f);
        this.baseGreen = Mth.m_14036_(options.green, 0.0f, 1.0f);
        this.baseBlue = Mth.m_14036_(options.blue, 0.0f, 1.0f);
        // Mixes spawn x/z and the destination with the level value. Integer division by 3 means
        // that part changes only when the value crosses a multiple of 3, so identical spawns
        // within one such step get the same shape.
        this.shapeSeed = spatialSeed(x, z, destination) ^ (level.m_46467_() / 3L * -7046029254386353131L);
        // At least 2, even if the options ask for less.
        this.f_107225_ = Math.max(2, options.lifetime);
        this.f_107663_ = Math.max(0.08f, options.scale);

        // Caixa de colisão pequena; o raio em si é desenhado em render.
        this.m_107250_(0.25f, 0.25f);
    }

    @Override
    public void m_5989_() {
        // The check uses a post-increment, so with a lifetime of 6 it fails while the counter is 0
        // to 5 and removes the particle on the seventh call. Nothing moves here, so the beam stays
        // at its spawn point.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        }
    }

    @Override
    public void m_5744_(VertexConsumer vertexConsumer, Camera camera, float partialTicks) {
        Vec3 cameraPos = camera.m_90583_();
        // Interpolated position relative to the camera, so the pose stack starts in camera-local
        // coordinates.
        float x = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - cameraPos.f_82479_);
        float y = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - cameraPos.f_82480_);
        float z = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - cameraPos.f_82481_);

        PoseStack poseStack = new PoseStack();
        poseStack.m_252880_(x, y, z);
        poseStack.m_85841_(this.f_107663_, this.f_107663_, this.f_107663_);

        // Núcleo branco forte, depois dois halos coloridos mais fracos.
        renderPass(vertexConsumer, poseStack, partialTicks, 0.032f, 1.0f, 1.0f, 1.0f, 0.92f);
        // With additive blending the passes sum where they overlap. The centre gets all three
        // contributions and the outer band only the faintest one.
        renderPass(vertexConsumer, poseStack, partialTicks, 0.060f, baseRed, baseGreen, baseBlue, 0.38f);
        renderPass(vertexConsumer, poseStack, partialTicks, 0.105f, baseRed, baseGreen, baseBlue, 0.16f);
    }

    private void renderPass(VertexConsumer builder, PoseStack poseStack, float partialTicks, float tubeWidth, float red, float green, float blue, float alpha) {
        // Alpha is multiplied into the colour and the alpha field is set to 1, because the
        // additive blend ignores alpha. A 0.16 pass of full blue adds only 0.16 blue.
        this.f_107227_ = red * alpha;
        this.f_107228_ = green * alpha;
        this.f_107229_ = blue * alpha;
        this.f_107230_ = 1.0f;

        // Rebuilt from the same seed in every pass and frame, so each call yields identical
        // offsets.
        RandomSource random = RandomSource.m_216335_(stableSeed());
        // The pose stack already carries f_107663_ on all three axes from m_5744_. Dividing by the
        // same factor here makes the scaled end land on destination.
        Vec3 localEnd = destination.m_82546_(getPos()).m_82490_(1.0 / f_107663_);
        double beamLength = localEnd.m_82553_();
        // A local length of 5 gives 5 / 1.65 ≈ 3.03 before the inner call and the 2 and 10 bounds.
        // Short beams still get at least 2 segments, so there is one midpoint that can bend.
        int segmentCount = Mth.m_14045_(Mth.m_14165_(beamLength / 1.65), 2, 10);

        Vec3 direction = localEnd.m_82541_();
        Vec3 tangent = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // Fallback for a direction lying along (0,1,0). There the first product falls below
        // 0.00001, and the (1,0,0) reference gives a usable side axis instead.
        if (tangent.m_82556_() < 0.00001) {
            tangent = direction.m_82537_(new Vec3(1.0, 0.0, 0.0));
        }
        tangent = tangent.m_82541_();
        Vec3 bitangent = direction.m_82537_(tangent).m_82541_();

        // Divided by scale for the same reason as localEnd, so the jitter keeps its world size.
        double localInstability = instability / f_107663_;
        Vec3 previous = Vec3.f_82478_;
        for (int segment = 1; segment <= segmentCount; segment++) {
            Vec3 point;
            // The last point is set exactly to localEnd, so random offsets never move the beam's
            // end off the destination.
            if (segment == segmentCount) {
                point = localEnd;
            } else {
                double progress = segment / (double) segmentCount;
                // The envelope is 0 at both ends and 1 at the middle. With 4 segments, progress
                // 0.25 gives about 0.707 and 0.5 gives 1, so bends are largest mid-beam.
                double envelope = Math.sin(Math.PI * progress);
                // Two draws are taken per inner point, in fixed order. This keeps the sequence,
                // and so the shape, identical between the passes.
                double sideA = (random.m_188500_() * 2.0 - 1.0) * localInstability * envelope;
                double sideB = (random.m_188500_() * 2.0 - 1.0) * localInstability * envelope;
                point = localEnd.m_82490_(progress)
                        .m_82549_(tangent.m_82490_(sideA))
                        .m_82549_(bitangent.m_82490_(sideB));
            }
            // Joins consecutive points, starting from the local origin where the particle sits.
            drawTube(builder, poseStack, partialTicks, previous, point, tubeWidth);
            previous = point;
        }
    }

    private long stableSeed() {
        return shapeSeed;
    }

    /**
     * Only x and z feed this value, so spawns that differ only in height, with the same
     * destination x/z, give the same result.
     */
    private static long spatialSeed(double x, double z, Vec3 destination) {
        return Double.doubleToLongBits(x * 31.0 + z * 17.0)
                ^ Double.doubleToLongBits(destination.f_82479_ * 13.0 + destination.f_82481_ * 29.0);
    }

    private void drawTube(VertexConsumer builder, PoseStack poseStack, float partialTicks, Vec3 start, Vec3 end, float width) {
        Vec3 delta = end.m_82546_(start);
        float length = (float) delta.m_82553_();
        // Skips a zero-length segment because it has no direction to turn toward.
        if (length <= 0.000001f) return;

        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);
        // drawHull always builds along local z from 0 to length, so these two rotations must turn
        // that axis onto delta.
        Vec2 rotation = Utils.rotationFromDirection(delta.m_82541_());
        poseStack.m_252781_(Axis.f_252436_.m_252961_(rotation.f_82471_));
        poseStack.m_252781_(Axis.f_252529_.m_252961_(-rotation.f_82470_));
        drawHull(Vec3.f_82478_, new Vec3(0.0, 0.0, length), width, poseStack, builder, partialTicks);
        poseStack.m_85849_();
    }

    private void drawHull(Vec3 from, Vec3 to, float width, PoseStack poseStack, VertexConsumer builder, float partialTicks) {
        poseStack.m_85836_();
        // Four faces, each followed by a quarter turn (π/2), form a square tube around the
        // segment. Each face is shifted by half a width so it sits at the tube's edge, and the
        // push/pop around the loop undoes the turns.
        for (int i = 0; i < 4; i++) {
            drawQuad(from.m_82492_(0.0, width * 0.5, 0.0), to.m_82492_(0.0, width * 0.5, 0.0), width, poseStack.m_85850_(), builder, partialTicks);
            poseStack.m_252781_(Axis.f_252403_.m_252961_(1.5707964f));
        }
        poseStack.m_85849_();
    }

    private void drawQuad(Vec3 from, Vec3 to, float width, PoseStack.Pose pose, VertexConsumer builder, float partialTicks) {
        Matrix4f matrix = pose.m_252922_();
        float halfWidth = width * 0.5f;
        // Read from m_6355_, which returns one constant, so every vertex gets the same light
        // value.
        int light = m_6355_(partialTicks);
        // The face spans x from -halfWidth to +halfWidth at both ends. Its u/v corners come from
        // the sprite the provider applied.
        writeVertex(builder, matrix, (float) from.f_82479_ - halfWidth, (float) from.f_82480_, (float) from.f_82481_, this.m_5952_(), this.m_5950_(), f_107227_, f_107228_, f_107229_, f_107230_, light);
        writeVertex(builder, matrix, (float) from.f_82479_ + halfWidth, (float) from.f_82480_, (float) from.f_82481_, this.m_5952_(), this.m_5951_(), f_107227_, f_107228_, f_107229_, f_107230_, light);
        writeVertex(builder, matrix, (float) to.f_82479_ + halfWidth, (float) to.f_82480_, (float) to.f_82481_, this.m_5970_(), this.m_5951_(), f_107227_, f_107228_, f_107229_, f_107230_, light);
        writeVertex(builder, matrix, (float) to.f_82479_ - halfWidth, (float) to.f_82480_, (float) to.f_82481_, this.m_5970_(), this.m_5950_(), f_107227_, f_107228_, f_107229_, f_107230_, light);
    }

    static void writeVertex(VertexConsumer builder, Matrix4f matrix, float x, float y, float z, float u, float v, float red, float green, float blue, float alpha, int light) {
        builder.m_252986_(matrix, x, y, z).m_7421_(u, v).m_85950_(red, green, blue, alpha).m_85969_(light).m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return PARTICLE_EMISSIVE;
    }

    @Override
    public AABB getRenderBoundingBox(float partialTicks) {
        // Spans from the current position to destination, so culling considers the whole beam
        // instead of the small 0.25 collision size.
        return new AABB(getPos(), destination).m_82400_(0.5);
    }

    @Override
    protected int m_6355_(float partialTicks) {
        return 15728880;
    }

    public static class Provider implements ParticleProvider<StableZapParticleOptions> {
        private final SpriteSet sprite;
        public Provider(SpriteSet sprite) { this.sprite = sprite; }
        @Override
        public Particle m_6966_(@NotNull StableZapParticleOptions type, @NotNull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            StableZapParticle particle = new StableZapParticle(level, x, y, z, type);
            // The sprite is applied after construction, and drawQuad reads its texture coordinates
            // at render time.
            particle.m_108335_(sprite);
            return particle;
        }
    }
}
