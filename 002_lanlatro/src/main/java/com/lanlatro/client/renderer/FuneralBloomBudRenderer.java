/*
 * Draws a falling bud and the target circle that marks where it will land. Each frame the render
 * method samples the entity's telegraph, fall and retreat progress at the partial tick. It draws
 * two counter-rotating rings at the impact point, then a spinning crossed billboard of the bud
 * that tilts toward that point while falling. renderTargetCircle builds each ring as quads through
 * addCircleVertex, and FuneralBloomRenderUtil draws the bud.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.FuneralBloomBudEntity;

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
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FuneralBloomBudRenderer extends EntityRenderer<FuneralBloomBudEntity> {
    private static final ResourceLocation BUD = new ResourceLocation("lanlatro", "textures/entity/funeral_bloom_bud.png");
    private static final ResourceLocation TELEGRAPH = new ResourceLocation("lanlatro", "textures/entity/funeral_bloom_target_circle.png");
    /**
     * Quads per ring; it also sets the v step along the texture, 1/48 per segment.
     */
    private static final int TELEGRAPH_SEGMENTS = 48;

    public FuneralBloomBudRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void m_7392_(FuneralBloomBudEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Adding the partial tick keeps the spin and ring rotation smooth between ticks.
        float age = entity.f_19797_ + partialTick;
        float telegraph = entity.getTelegraphProgress(partialTick);
        float fall = entity.getFallProgress(partialTick);
        float retreat = entity.getRetreatProgress(partialTick);
        // The same interpolated position the base renderer uses as the pose origin, so subtracting
        // it from the impact point gives a pose-local offset.
        Vec3 renderedPosition = new Vec3(
                Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_())
        );
        // Target circle is drawn at the impact point, relative to the interpolated entity position
        Vec3 impact = entity.getImpactPosition().m_82546_(renderedPosition);
        // Telegraph 0 gives radius 0.55 and telegraph 1 gives 1.25; alpha at telegraph 1 is
        // 0.85*255=216 before falling and 0.85*0.55*255=119 at full fall.
        float telegraphScale = 0.55F + telegraph * 0.70F;
        int telegraphAlpha = Mth.m_14045_((int) ((0.35F + telegraph * 0.50F) * (1.0F - fall * 0.45F) * 255.0F), 0, 255);

        poseStack.m_85836_();
        // Raised slightly so the ring sits just above the impact height instead of exactly on it.
        poseStack.m_85837_(impact.f_82479_, impact.f_82480_ + 0.025D, impact.f_82481_);
        renderTargetCircle(poseStack, buffers, telegraphScale, telegraph, telegraphAlpha, age);
        // Smaller inner ring spinning the other way at a lower speed; its alpha is clamped at 0 so
        // renderTargetCircle skips it once the outer alpha is 95 or less.
        renderTargetCircle(poseStack, buffers, telegraphScale * 0.82F, telegraph, Math.max(0, telegraphAlpha - 95), -age * 0.45F);
        poseStack.m_85849_();

        // Telegraph 1 and fall 1 give scale 1.18; full retreat cuts that to 1.18*0.22≈0.26 while
        // budAlpha drops to 0.
        float budScale = (0.72F + telegraph * 0.30F + fall * 0.16F) * (1.0F - retreat * 0.78F);
        int budAlpha = Mth.m_14045_((int) ((1.0F - retreat) * 235.0F), 0, 255);
        poseStack.m_85836_();
        if (fall > 0.001F) {
            Vec3 direction = entity.getImpactPosition().m_82546_(entity.m_20182_());
            // Skips the tilt when the bud is already at the impact point, where the direction
            // cannot be normalized.
            if (direction.m_82556_() > 1.0E-6D) {
                direction = direction.m_82541_();
                // Gradually tilt the bud so it points toward the impact point while falling
                Quaternionf targetRotation = new Quaternionf().rotationTo(new Vector3f(0.0F, 1.0F, 0.0F), new Vector3f((float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_));
                // Alignment is full by fall≈0.29; at fall 0.1 the bud is turned 35% of the way
                // from upright toward the target.
                float alignment = Mth.m_14036_(fall * 3.5F, 0.0F, 1.0F);
                poseStack.m_252781_(new Quaternionf().slerp(targetRotation, alignment));
            }
        }
        // Applied after the tilt, so the bud spins about its own tilted axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 8.5F));
        FuneralBloomRenderUtil.crossedBillboard(poseStack, buffers, BUD, 0.82F * budScale, 1.28F * budScale, 3, 255, 255, 255, budAlpha);
        poseStack.m_85849_();
        // Called after the pose is popped so the base renderer sees the unmodified pose.
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    private static void renderTargetCircle(PoseStack poseStack, MultiBufferSource buffers, float radius, float progress, int alpha, float age) {
        // Nothing is fetched or emitted for an invisible or degenerate ring.
        if (alpha <= 0 || radius <= 0.01F) return;
        float thickness = 0.065F + progress * 0.035F;
        float rotation = age * -1.7F;
        // Colour moves from (126,65,81) at progress 0 to (225,28,58) at progress 1.
        int red = Mth.m_269140_(progress, 126, 225);
        int green = Mth.m_269140_(progress, 65, 28);
        int blue = Mth.m_269140_(progress, 81, 58);
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(TELEGRAPH));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        for (int segment = 0; segment < TELEGRAPH_SEGMENTS; segment++) {
            float a0 = (float) (6.2831855F * segment / TELEGRAPH_SEGMENTS + Math.toRadians(rotation));
            float a1 = (float) (6.2831855F * (segment + 1) / TELEGRAPH_SEGMENTS + Math.toRadians(rotation));
            float inner = radius - thickness;
            float outer = radius + thickness;
            float v0 = segment / (float) TELEGRAPH_SEGMENTS;
            float v1 = (segment + 1) / (float) TELEGRAPH_SEGMENTS;
            // Corners go inner a0, inner a1, outer a1, outer a0 to form one quad; u runs 0 inner
            // to 1 outer and v runs around the ring.
            addCircleVertex(consumer, pose, normal, Mth.m_14089_(a0) * inner, Mth.m_14031_(a0) * inner, 0.0F, v0, red, green, blue, alpha);
            addCircleVertex(consumer, pose, normal, Mth.m_14089_(a1) * inner, Mth.m_14031_(a1) * inner, 0.0F, v1, red, green, blue, alpha);
            addCircleVertex(consumer, pose, normal, Mth.m_14089_(a1) * outer, Mth.m_14031_(a1) * outer, 1.0F, v1, red, green, blue, alpha);
            addCircleVertex(consumer, pose, normal, Mth.m_14089_(a0) * outer, Mth.m_14031_(a0) * outer, 1.0F, v0, red, green, blue, alpha);
        }
    }

    private static void addCircleVertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float z, float u, float v, int red, int green, int blue, int alpha) {
        // Points lie flat in the pose's XZ plane with an upward normal and a fixed packed light
        // rather than the render call's packedLight, so world lighting does not change the ring.
        consumer.m_252986_(pose, x, 0.0F, z).m_6122_(red, green, blue, alpha).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
    }

    /**
     * Never culled, so the impact circle is drawn even when the bud itself is off screen.
     */
    @Override public boolean m_5523_(FuneralBloomBudEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) { return true; }
    @Override public ResourceLocation m_5478_(FuneralBloomBudEntity entity) { return BUD; }
}
