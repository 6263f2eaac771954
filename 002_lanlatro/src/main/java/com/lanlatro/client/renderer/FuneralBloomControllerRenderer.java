/*
 * Draws a controller entity's area effect: a rotating bloom and crown high above it, four
 * spiralling ribbons rising between, and two counter-rotating rings on the ground at its radius.
 * The render method multiplies warmup and collapse progress into one visibility factor and skips
 * all three parts when it is near zero. Collapse also lowers, shrinks and fades each part, while
 * the wave pulse swells sizes and alpha. The alpha helper applies the collapse fade to the bloom
 * and ribbons, and renderRing builds the ground rings as quads.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.FuneralBloomControllerEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class FuneralBloomControllerRenderer extends EntityRenderer<FuneralBloomControllerEntity> {
    private static final ResourceLocation BLOOM = new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_bloom.png");
    private static final ResourceLocation CROWN = new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_crown.png");
    private static final ResourceLocation RIBBON = new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_ribbon.png");
    private static final ResourceLocation TELEGRAPH = new ResourceLocation("lanlatro", "textures/entity/funeral_bloom_target_circle.png");

    public FuneralBloomControllerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(FuneralBloomControllerEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        float warmup = entity.getWarmupProgress(partialTick);
        float collapse = entity.getCollapseProgress(partialTick);
        // Warmup 1 with collapse 0.5 gives visible 0.5; it reaches 0 at full collapse regardless
        // of warmup.
        float visible = warmup * (1.0F - collapse);
        float pulse = entity.getWavePulse(partialTick);
        float radius = entity.getRadius();

        // Below 1% visibility nothing is drawn, though super still runs.
        if (visible > 0.01F) {
            renderSkyBloom(poseStack, buffers, radius, age, visible, collapse, pulse);
            renderConnectingVines(poseStack, buffers, radius, age, visible, collapse, pulse);
            renderGroundAreaCircle(poseStack, buffers, radius, age, visible, collapse, pulse);
        }
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    private static void renderSkyBloom(PoseStack poseStack, MultiBufferSource buffers, float radius, float age, float visible, float collapse, float pulse) {
        // Full visibility puts the bloom 10.5 blocks up; at full collapse it sinks to
        // 10.5*0.08=0.84.
        float y = 10.5F * visible * Mth.m_14179_(collapse, 1.0F, 0.08F);
        // Radius 8, visible 1, no pulse or collapse: 8*0.65=5.2; collapse shrinks this to 12%.
        float scale = radius * (0.42F + visible * 0.23F) * (1.0F + pulse * 0.07F) * Mth.m_14179_(collapse, 1.0F, 0.12F);
        int alpha = alpha(0.68F + pulse * 0.12F, collapse);

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, y, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-age * 1.16F));
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, BLOOM, scale, 0.0D, 255, 255, 255, alpha, true);
        // This rotation stacks on the first, so the crown's net spin is age*(2.25-1.16)=1.09
        // degrees per tick, against the bloom's -1.16.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 2.25F));
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, CROWN, scale * 0.54F, -0.035D, 214, 74, 102, Math.max(0, alpha - 12), true);
        poseStack.m_85849_();
    }

    private static void renderConnectingVines(PoseStack poseStack, MultiBufferSource buffers, float radius, float age, float visible, float collapse, float pulse) {
        // Collapses to 6% of full height rather than the bloom's 8%.
        float height = 10.5F * visible * Mth.m_14179_(collapse, 1.0F, 0.06F);
        int alpha = alpha(0.52F, collapse);
        // Four ribbons, each phase offset by 90 degrees.
        for (int vine = 0; vine < 4; vine++) {
            List<Vec3> points = new ArrayList<>();
            // Even and odd vines spiral in opposite directions
            float phase = age * (vine % 2 == 0 ? 1.55F : -1.28F) + vine * 90.0F;
            // Inclusive bound, so each ribbon has 19 points from ground (t=0) to top (t=1).
            for (int segment = 0; segment <= 18; segment++) {
                float t = segment / 18.0F;
                // sin(t*π) is 0 at both ends and 1 at mid-height, adding a 0.48 outward bulge.
                float arch = Mth.m_14031_(t * 3.1415927F);
                // The spiral radius narrows from 78% of the area radius at the ground to 48% at
                // the top, and collapse squeezes it to 14%.
                float localRadius = radius * Mth.m_14179_(t, 0.78F, 0.48F) * (1.0F - collapse * 0.86F);
                // Each ribbon sweeps 105 degrees from bottom to top, clockwise or
                // counter-clockwise to match its phase direction.
                float angle = (float) Math.toRadians(phase + t * (vine % 2 == 0 ? 105.0F : -105.0F));
                float vertical = height * t + arch * 0.48F;
                points.add(new Vec3(Mth.m_14089_(angle) * localRadius, vertical, Mth.m_14031_(angle) * localRadius));
            }
            // Width scales with the area radius; even ribbons are untinted, odd ones tinted
            // (205,46,72).
            FuneralBloomRenderUtil.ribbon(poseStack, buffers, RIBBON, points, radius * (0.038F + pulse * 0.006F), age * 0.018F + vine * 0.37F, vine % 2 == 0 ? 255 : 205, vine % 2 == 0 ? 255 : 46, vine % 2 == 0 ? 255 : 72, alpha);
        }
    }

    private static int alpha(float base, float collapse) {
        // Base 0.52 with collapse 0 gives 132; collapse 0.5 halves it to 66.
        return Mth.m_14045_((int) (base * (1.0F - collapse) * 255.0F), 0, 255);
    }

    private static void renderGroundAreaCircle(PoseStack poseStack, MultiBufferSource buffers, float radius, float age, float visible, float collapse, float pulse) {
        float scale = radius * (1.0F - collapse * 0.85F);
        // Visible 1, pulse 0.5, no collapse gives 0.51*210=107; this value is not clamped.
        int alpha = (int) (visible * (0.42F + pulse * 0.18F) * (1.0F - collapse) * 210.0F);
        // Nothing is drawn once the ring is invisible or has shrunk to a near-zero radius.
        if (alpha <= 0 || scale <= 0.05F) return;
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.035D, 0.0D);
        renderRing(poseStack, buffers, scale, 0.14F, alpha, age * -0.55F, 195, 32, 58);
        // The thinner inner ring turns the opposite way with a darker colour, its alpha reduced by
        // 75 and floored at 0.
        renderRing(poseStack, buffers, scale * 0.975F, 0.08F, Math.max(0, alpha - 75), age * 0.75F, 140, 20, 38);
        poseStack.m_85849_();
    }

    private static void renderRing(PoseStack poseStack, MultiBufferSource buffers, float radius, float thickness, int alpha, float rotation, int red, int green, int blue) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(TELEGRAPH));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // More segments than the bud's 48-segment circle, to keep the larger area ring smooth.
        int segments = 64;
        for (int segment = 0; segment < segments; segment++) {
            float a0 = (float) (6.2831855F * segment / segments + Math.toRadians(rotation));
            float a1 = (float) (6.2831855F * (segment + 1) / segments + Math.toRadians(rotation));
            float inner = radius - thickness;
            float outer = radius + thickness;
            float v0 = (float) segment / segments;
            float v1 = (float) (segment + 1) / segments;
            // Each segment is one quad (inner a0, inner a1, outer a1, outer a0) with u running 0
            // inner to 1 outer, a fixed packed light and an upward normal.
            consumer.m_252986_(pose, Mth.m_14089_(a0) * inner, 0.0F, Mth.m_14031_(a0) * inner).m_6122_(red, green, blue, alpha).m_7421_(0.0F, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
            consumer.m_252986_(pose, Mth.m_14089_(a1) * inner, 0.0F, Mth.m_14031_(a1) * inner).m_6122_(red, green, blue, alpha).m_7421_(0.0F, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
            consumer.m_252986_(pose, Mth.m_14089_(a1) * outer, 0.0F, Mth.m_14031_(a1) * outer).m_6122_(red, green, blue, alpha).m_7421_(1.0F, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
            consumer.m_252986_(pose, Mth.m_14089_(a0) * outer, 0.0F, Mth.m_14031_(a0) * outer).m_6122_(red, green, blue, alpha).m_7421_(1.0F, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
        }
    }

    /**
     * Never culled, so the bloom and ribbons far above the entity still draw when its own box is
     * off screen.
     */
    @Override public boolean m_5523_(FuneralBloomControllerEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) { return true; }
    @Override public ResourceLocation m_5478_(FuneralBloomControllerEntity entity) { return BLOOM; }
}
