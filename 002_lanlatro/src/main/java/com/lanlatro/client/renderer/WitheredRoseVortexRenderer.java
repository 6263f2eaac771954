/*
 * Draws a WitheredRoseVortexEntity as a set of textured quads: a two-layer ground bloom, two
 * counter-spinning helical ribbons, and a crown of three petals with a small disc at ribbon
 * height. m_7392_ reads warmup, collapse and pulse values from the entity for the partial tick. It
 * folds warmup and collapse into one liveness factor and hands these values to static builders
 * that size, fade and turn each piece. The ground and crown pieces are placed with pose
 * translations and rotations. The ribbon points are computed directly in entity-local space. All
 * geometry ends in the shared vertex helper, which writes coloured vertices with a fixed light
 * value and a fixed normal.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.WitheredRoseVortexEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class WitheredRoseVortexRenderer extends EntityRenderer<WitheredRoseVortexEntity> {

    private static final ResourceLocation BLOOM_TEXTURE =
        new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_bloom.png");
    private static final ResourceLocation RIBBON_TEXTURE =
        new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_ribbon.png");
    private static final ResourceLocation CROWN_TEXTURE =
        new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_crown.png");

    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * Number of quads along each ribbon; ribbonSide also uses its reciprocal as the sampling step
     * for the tangent.
     */
    private static final int RIBBON_SEGMENTS = 36;
    /**
     * Petals are spaced 360 / CROWN_PETALS degrees apart, which is 120 degrees for three.
     */
    private static final int CROWN_PETALS = 3;

    public WitheredRoseVortexRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Liveness multiplies warmup by (1 - collapse), so bloom 0.8 and collapse 0.25 give 0.6. The
     * ground bloom is always drawn, but the ribbons and crown are skipped once liveness falls to
     * 0.01 or below, for example at collapse 1. The base-class call runs after the custom geometry
     * and is the only user of the light argument.
     */
    @Override
    public void m_7392_(WitheredRoseVortexEntity entity, float yaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        float ticks = entity.f_19797_ + partialTick;
        float radius = entity.getRadius();
        float bloom = entity.getWarmupProgress(partialTick);
        float collapse = entity.getCollapseProgress(partialTick);
        float liveness = bloom * (1.0F - collapse);
        float pulse = entity.getPulseStrength(partialTick);
        float opening = 0.5F + 0.5F * Mth.m_14031_(ticks * 0.16F);

        renderGroundBloom(pose, buffers, radius, ticks, bloom, collapse);

        if (liveness > 0.01F) {
            renderThornRibbon(pose, buffers, radius, ticks, liveness, collapse, pulse, 0.0F, false);
            renderThornRibbon(pose, buffers, radius * 0.78F, ticks, liveness, collapse, pulse, 180.0F, true);
            renderCrown(pose, buffers, radius, ticks, liveness, collapse, pulse, opening);
        }

        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    private static void renderGroundBloom(PoseStack pose, MultiBufferSource buffers, float radius,
            float ticks, float bloom, float collapse) {
        // bloom * 1.18 reaches 1 at a bloom of about 0.847, so the disc hits full size before
        // warmup ends. A bloomSize of 0 gives 0.18 * radius and a bloomSize of 1 gives the full
        // radius.
        float bloomSize = Mth.m_14036_(bloom * 1.18F, 0.0F, 1.0F);
        float size = radius * (0.18F + bloomSize * 0.82F);
        float fade = Mth.m_14179_(collapse, 1.0F, 0.18F);
        // With bloom 1 and collapse 0 the base is 0.77, giving alpha 196; the tinted layer then
        // gets 141.
        int alpha = alpha(0.22F + bloom * 0.55F, collapse);

        // The two layers counter-rotate at different rates and sit at different heights (0.022 and
        // 0.042), so they never share a plane. The tinted layer is 0.71 times the size of the
        // white one.
        renderGroundQuad(pose, buffers, BLOOM_TEXTURE, size * fade, ticks * 1.15F, 0.022D,
            255, 255, 255, alpha);
        renderGroundQuad(pose, buffers, BLOOM_TEXTURE, size * 0.71F * fade, -ticks * 1.72F, 0.042D,
            188, 38, 64, Math.max(0, alpha - 55));
    }

    private static void renderGroundQuad(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture,
            float radius, float rotation, double yLift, int red, int green, int blue, int alpha) {
        // The early return comes before any pose change, so nothing has to be undone. At collapse
        // 1, alpha() yields 0 and both ground layers are skipped.
        if (alpha <= 0 || radius <= 0.01F) return;

        pose.m_85836_();
        pose.m_85837_(0.0D, yLift, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252977_(rotation));
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(texture));
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();

        vertex(vc, mat, normal, -radius, 0.0F, -radius, 0.0F, 0.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, -radius, 0.0F, radius, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, radius, 0.0F, radius, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, radius, 0.0F, -radius, 1.0F, 0.0F, red, green, blue, alpha);

        pose.m_85849_();
    }

    /**
     * No pose transform is applied here: the spin angle is baked into every point, and the points
     * are multiplied by the current matrix. The second ribbon is drawn at 0.78 times the radius
     * with moonRibbon set. It has a 180-degree phase offset, spins at -6.2 instead of 7.3 degrees
     * per tick, coils -2.25 instead of 2.6 turns, and has its own tint and alpha.
     */
    private static void renderThornRibbon(PoseStack pose, MultiBufferSource buffers, float radius,
            float ticks, float liveness, float collapse, float pulse, float phase, boolean moonRibbon) {
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(RIBBON_TEXTURE));
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();

        float height = 6.4F * liveness * Mth.m_14179_(collapse, 1.0F, 0.12F);
        float thickness = radius * (moonRibbon ? 0.095F : 0.12F) * (1.0F + pulse * 0.26F);
        float spin = ticks * (moonRibbon ? -6.2F : 7.3F) + phase;
        float coil = moonRibbon ? -2.25F : 2.6F;
        int alpha = alpha(moonRibbon ? 0.56F : 0.72F, collapse);
        int red = moonRibbon ? 220 : 255;
        int green = moonRibbon ? 62 : 255;
        int blue = moonRibbon ? 82 : 255;

        // Each loop step joins the previous point and side offset to the current ones, so
        // neighbouring quads share an edge and the ribbon stays unbroken.
        Vec3 previous = helixPoint(radius, height, 0.0F, spin, coil, collapse, moonRibbon);
        Vec3 previousSide = ribbonSide(radius, height, 0.0F, spin, coil, thickness, collapse, moonRibbon);

        for (int i = 1; i <= RIBBON_SEGMENTS; i++) {
            float t = i / (float) RIBBON_SEGMENTS;
            Vec3 current = helixPoint(radius, height, t, spin, coil, collapse, moonRibbon);
            Vec3 side = ribbonSide(radius, height, t, spin, coil, thickness, collapse, moonRibbon);
            // Texture scrolls along the ribbon over time
            float v0 = (i - 1) / 5.0F + ticks * (moonRibbon ? -0.025F : 0.032F);
            float v1 = i / 5.0F + ticks * (moonRibbon ? -0.025F : 0.032F);

            ribbonQuad(vc, mat, normal, previous, current, previousSide, side, v0, v1, red, green, blue, alpha);
            previous = current;
            previousSide = side;
        }
    }

    /**
     * The parameter t runs from 0 at the base to 1 at the top, and y is height * t. The angle is
     * in degrees before conversion: spin plus coil * 360 * t, so the main ribbon turns 936 degrees
     * from base to tip. The wave term adds a radial ripple of up to 0.035 * radius, with three
     * half-waves along t that drift with spin.
     */
    private static Vec3 helixPoint(float radius, float height, float t, float spin, float coil,
            float collapse, boolean moonRibbon) {
        float taper = Mth.m_14179_(t, 1.0F, 0.22F);
        float spread = Mth.m_14179_(collapse, 1.0F, 0.08F + 0.14F * (1.0F - t));
        float r = radius * taper * spread;
        float angle = (float) Math.toRadians(spin + coil * 360.0F * t);
        float wave = Mth.m_14031_(t * 3.1415927F * 3.0F + spin * 0.025F) * radius * 0.035F;
        return new Vec3(Mth.m_14089_(angle) * (r + wave), height * t, Mth.m_14031_(angle) * (r + wave));
    }

    // Half-width offset perpendicular to the helix tangent and the outward direction
    private static Vec3 ribbonSide(float radius, float height, float t, float spin, float coil,
            float thickness, float collapse, boolean moonRibbon) {
        float step = 1.0F / RIBBON_SEGMENTS;
        // The neighbours are clamped to [0, 1], so the tangent is a one-sided difference at the
        // ends and a centred difference elsewhere.
        Vec3 before = helixPoint(radius, height, Math.max(0.0F, t - step), spin, coil, collapse, moonRibbon);
        Vec3 after = helixPoint(radius, height, Math.min(1.0F, t + step), spin, coil, collapse, moonRibbon);
        Vec3 tangent = after.m_82546_(before).m_82541_();
        Vec3 normalFacing = new Vec3(before.f_82479_, 0.0D, before.f_82481_);
        // A point on the vertical axis has no horizontal outward direction, so the x axis is used
        // instead. If the cross product still degenerates, the vertical axis is tried.
        if (normalFacing.m_82556_() < 1.0E-5D) normalFacing = new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 side = tangent.m_82537_(normalFacing.m_82541_());
        if (side.m_82556_() < 1.0E-5D) side = tangent.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // edgeShape scales the half-width along t, so the ribbon's width changes from base to tip.
        float edgeShape = 0.78F + Mth.m_14031_(t * 3.1415927F) * 0.45F;
        return side.m_82541_().m_82490_(thickness * edgeShape);
    }

    /**
     * The corners run a - aSide, b - bSide, b + bSide, a + aSide. u is 0 on the minus edge and 1
     * on the plus edge, and v0 and v1 map to the a and b ends.
     */
    private static void ribbonQuad(VertexConsumer vc, Matrix4f mat, Matrix3f normal, Vec3 a, Vec3 b,
            Vec3 aSide, Vec3 bSide, float v0, float v1, int red, int green, int blue, int alpha) {
        vertex(vc, mat, normal, a.m_82546_(aSide), 0.0F, v0, red, green, blue, alpha);
        vertex(vc, mat, normal, b.m_82546_(bSide), 0.0F, v1, red, green, blue, alpha);
        vertex(vc, mat, normal, b.m_82549_(bSide), 1.0F, v1, red, green, blue, alpha);
        vertex(vc, mat, normal, a.m_82549_(aSide), 1.0F, v0, red, green, blue, alpha);
    }

    private static void renderCrown(PoseStack pose, MultiBufferSource buffers, float radius,
            float ticks, float liveness, float collapse, float pulse, float opening) {
        // Petals start opening at liveness 0.18 and are fully open at 0.80. For example, liveness
        // 0.5 gives (0.5 - 0.18) / 0.62, about 0.516.
        float bladeOpen = Mth.m_14036_((liveness - 0.18F) / 0.62F, 0.0F, 1.0F);
        float size = radius * (0.30F + bladeOpen * 0.17F) * (0.94F + opening * 0.08F + pulse * 0.12F)
            * Mth.m_14179_(collapse, 1.0F, 0.14F);
        float y = 6.4F * liveness * Mth.m_14179_(collapse, 1.0F, 0.08F);
        int alpha = alpha(0.72F + pulse * 0.18F, collapse);
        // One crown-texture consumer serves all the petals and the disc below.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(CROWN_TEXTURE));

        for (int i = 0; i < CROWN_PETALS; i++) {
            pose.m_85836_();
            pose.m_85837_(0.0D, y, 0.0D);
            pose.m_252781_(Axis.f_252436_.m_252977_(ticks * -3.8F + i * (360.0F / CROWN_PETALS)));
            // The tilt is 90 degrees when closed and 66 degrees when fully open, and collapse adds
            // up to 68 degrees more.
            pose.m_252781_(Axis.f_252529_.m_252977_(90.0F - bladeOpen * 24.0F + collapse * 68.0F));
            Matrix4f mat = pose.m_85850_().m_252922_();
            Matrix3f normal = pose.m_85850_().m_252943_();
            crownQuad(vc, mat, normal, size, 255, 255, 255, alpha);
            pose.m_85849_();
        }

        pose.m_85836_();
        pose.m_85837_(0.0D, y + 0.02D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252977_(ticks * 2.7F));
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        // The disc sits 0.02 above the petal origin at 0.82 times petal size. Its alpha is 25
        // below the petals' alpha, with a floor of 0.
        crownGroundQuad(vc, mat, normal, size * 0.82F, 255, 255, 255, Math.max(0, alpha - 25));
        pose.m_85849_();
    }

    /**
     * This is a square in the local x-y plane, which the petal rotations above stand upright.
     */
    private static void crownQuad(VertexConsumer vc, Matrix4f mat, Matrix3f normal, float size,
            int red, int green, int blue, int alpha) {
        vertex(vc, mat, normal, -size, -size, 0.0F, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, size, -size, 0.0F, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, size, size, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, -size, size, 0.0F, 0.0F, 0.0F, red, green, blue, alpha);
    }

    /**
     * This square lies flat in the x-z plane, the same layout as renderGroundQuad but without its
     * own pose handling.
     */
    private static void crownGroundQuad(VertexConsumer vc, Matrix4f mat, Matrix3f normal, float size,
            int red, int green, int blue, int alpha) {
        vertex(vc, mat, normal, -size, 0.0F, -size, 0.0F, 0.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, -size, 0.0F, size, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, size, 0.0F, size, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(vc, mat, normal, size, 0.0F, -size, 1.0F, 0.0F, red, green, blue, alpha);
    }

    /**
     * This computes 255 * base * (1 - collapse), truncates it to int, and bounds it with 0 and
     * 255. For example, base 0.72 at collapse 0 gives 183, and any base at collapse 1 gives 0.
     */
    private static int alpha(float base, float collapse) {
        return Mth.m_14045_((int) (255.0F * base * (1.0F - collapse)), 0, 255);
    }

    /**
     * Every vertex takes FULL_BRIGHT as its light value in place of the light passed to m_7392_.
     * It also gets the fixed normal (0, 1, 0) whatever the pose.
     */
    private static void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f normal,
            float x, float y, float z, float u, float v,
            int red, int green, int blue, int alpha) {
        vc.m_252986_(mat, x, y, z)
            .m_6122_(red, green, blue, alpha)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(FULL_BRIGHT)
            .m_5601_(0.0F, 1.0F, 0.0F)
            .m_5752_();
    }

    /**
     * The Vec3 coordinates are narrowed from double to float before being forwarded.
     */
    private static void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f normal,
            Vec3 pos, float u, float v, int red, int green, int blue, int alpha) {
        vertex(vc, mat, normal, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_,
            u, v, red, green, blue, alpha);
    }

    /**
     * This returns true for every entity and position, without consulting the frustum.
     */
    @Override
    public boolean m_5523_(WitheredRoseVortexEntity entity, Frustum frustum,
                 double x, double y, double z) {
        return true;
    }

    /**
     * The bloom texture is returned for every entity, while the drawn pieces pick their own
     * textures.
     */
    @Override
    public ResourceLocation m_5478_(WitheredRoseVortexEntity entity) {
        return BLOOM_TEXTURE;
    }
}
