/*
 * Draws a curse effect around the client target of a WitheredHeartEntity: two rose faces in front
 * of and behind the chest, and four twisting thorn ribbons wrapped around the body. m_7392_
 * derives sizes from the target's m_20205_ and m_20206_ and an alpha from the entity's appear,
 * fade and pulse values. It then turns the pose and calls renderRoseFace twice and
 * renderThornHarness once, and both helpers emit geometry through FuneralBloomRenderUtil. While
 * getClientTarget() is null, nothing is drawn, and the inherited m_7392_ is not called either.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.entity.WitheredHeartEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class WitheredHeartRenderer extends EntityRenderer<WitheredHeartEntity> {
    private static final ResourceLocation BLOOM =
            new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_bloom.png");
    private static final ResourceLocation CROWN =
            new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_crown.png");
    private static final ResourceLocation RIBBON =
            new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_ribbon.png");

    public WitheredHeartRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Sets the inherited f_114477_ to zero once per renderer.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(WitheredHeartEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        LivingEntity target = entity.getClientTarget();
        if (target == null) {
            return;
        }
        // The appear progress is scaled down by one minus the fade progress. Appear 1 and fade
        // 0.25 give 0.75.
        float appear = entity.getAppearProgress(partialTicks) * (1.0F - entity.getFadeProgress(partialTicks));
        float pulse = entity.getPulseStrength(partialTicks);
        float age = entity.getLifeProgress(partialTicks);
        // The target's two sizes go through m_14036_ with bounds 0.65 to 2.3 and 1.2 to 3.8 before
        // anything else is derived from them.
        float width = Mth.m_14036_(target.m_20205_(), 0.65F, 2.3F);
        float height = Mth.m_14036_(target.m_20206_(), 1.2F, 3.8F);
        // For width 1.0, the inner value is 0.52 + 0.34 = 0.86 before m_14036_ with 0.62 and 1.45.
        // The factor after it is 0.92 at age 0 and pulse 0, rising to 1.22 at age 1 and pulse 1.
        float roseSize = Mth.m_14036_(width * 0.52F + 0.34F, 0.62F, 1.45F) * (0.92F + age * 0.14F + pulse * 0.16F);
        // For width 1.0, the faces sit 0.66 from the centre line.
        float frontZ = width * 0.53F + 0.13F;
        float chestY = height * 0.1F;
        // Alpha runs from appear times 178 at pulse 0 to appear times 250 at pulse 1. Appear 1 and
        // pulse 0.5 give 214.
        int alpha = Mth.m_14045_((int)(appear * (178.0F + pulse * 72.0F)), 0, 255);

        poseStack.m_85836_();
        // The turn uses the target's m_146908_, not the heart entity's value or the yaw parameter,
        // so the faces and strands follow the target.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - target.m_146908_()));
        renderRoseFace(poseStack, buffers, frontZ, chestY, roseSize, pulse, age, alpha, false);
        // The back face sits at -frontZ with 0.82 of the size and 0.78 of the alpha, so alpha 214
        // becomes 166.
        renderRoseFace(poseStack, buffers, -frontZ, chestY, roseSize * 0.82F, pulse, age, Mth.m_14045_((int)(alpha * 0.78F), 0, 255), true);
        renderThornHarness(poseStack, buffers, width, height, entity.getVisualSeed(), entity.getCurseAge() + partialTicks, alpha, pulse);
        poseStack.m_85849_();

        super.m_7392_(entity, yaw, partialTicks, poseStack, buffers, packedLight);
    }

    private static void renderRoseFace(PoseStack poseStack, MultiBufferSource buffers, float z, float y, float size, float pulse, float age, int alpha, boolean back) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, y, z);
        if (back) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        }
        // The spin grows from 8 degrees at age 0 to 36 degrees at age 1, and runs the opposite way
        // on the back face.
        poseStack.m_252781_(Axis.f_252403_.m_252977_((back ? -1.0F : 1.0F) * (8.0F + age * 28.0F)));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, BLOOM, size, 0.0D,
                112 + (int)(pulse * 28.0F), 22, 58 + (int)(pulse * 22.0F), alpha, true);
        // This turn is added after the bloom quad, so only the crown gets it, and the crown also
        // keeps every earlier transform.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-18.0F - age * 24.0F));
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, CROWN, size * (0.6F + pulse * 0.07F), 0.008D,
                210 + (int)(pulse * 35.0F), 58, 82, Mth.m_14045_((int)(alpha * 0.9F), 0, 255), true);
        poseStack.m_85849_();
    }

    private static void renderThornHarness(PoseStack poseStack, MultiBufferSource buffers, float width, float height, long seed, float age, int alpha, float pulse) {
        int strands = 4;
        int pointsPerStrand = 10;
        // For width 1.0, the strands circle at radius 0.70 over a band of 0.82 of the target
        // height, centred on the origin.
        float radius = width * 0.58F + 0.12F;
        float verticalRange = height * 0.82F;
        for (int strand = 0; strand < strands; strand++) {
            List<Vec3> points = new ArrayList<>(pointsPerStrand);
            // Strands start a quarter turn apart. The seed's low 8 bits add up to 255 × 0.003 =
            // 0.765 radians to every strand.
            double phase = strand * 6.2831855F / strands + (seed & 255L) * 0.003D;
            for (int i = 0; i < pointsPerStrand; i++) {
                double progress = i / (double)(pointsPerStrand - 1);
                // Each strand sweeps 0.58 of a turn from bottom to top, about 209 degrees, plus a
                // wobble of up to 0.065 radians driven by age.
                double angle = phase + progress * 6.2831855F * 0.58D + Math.sin(age * 0.045D + strand) * 0.065D;
                // squeeze is 1 at both end points and close to 1 − 0.1 × pulse at the two middle
                // points, so pulse 1 pulls the middle in by nearly 10 percent.
                double squeeze = 1.0D - pulse * Math.sin(progress * Math.PI) * 0.1D;
                points.add(new Vec3(Math.cos(angle) * radius * squeeze,
                        -verticalRange * 0.5D + progress * verticalRange,
                        Math.sin(angle) * radius * squeeze));
            }
            // Strands 0 and 2 take the tint 92, 12, 50, and strands 1 and 3 take 184, 40, 64.
            boolean darker = strand % 2 == 0;
            FuneralBloomRenderUtil.ribbon(poseStack, buffers, RIBBON, points,
                    0.052F + pulse * 0.015F, age * 0.026F + strand * 0.23F,
                    darker ? 92 : 184, darker ? 12 : 40, darker ? 50 : 64, alpha);
        }
    }

    @Override
    public boolean m_5523_(WitheredHeartEntity entity, Frustum frustum, double x, double y, double z) {
        // Returns true only while entity.m_20275_(x, y, z) is below 9216.0. The frustum is not
        // consulted.
        return entity.m_20275_(x, y, z) < 9216.0D;
    }

    @Override
    public ResourceLocation m_5478_(WitheredHeartEntity entity) {
        // Returns BLOOM for every entity. The crown and ribbon textures go straight to
        // FuneralBloomRenderUtil instead.
        return BLOOM;
    }
}
