/*
 * Draws a GeckoLib visual entity over the living target the entity reports. Its size comes from
 * the target's dimensions and it follows the target's body yaw. Nothing is drawn when the target
 * is missing or fails the m_6084_ check.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.entity.BloodCrystalRootVisualEntity;
import com.lanlatro.entity.model.BloodCrystalRootVisualModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BloodCrystalRootVisualRenderer extends GeoEntityRenderer<BloodCrystalRootVisualEntity> {
    public BloodCrystalRootVisualRenderer(EntityRendererProvider.Context context) {
        super(context, new BloodCrystalRootVisualModel());
        this.f_114477_ = 0f;
    }

    @Override
    public RenderType getRenderType(BloodCrystalRootVisualEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Every entity gets the same render type, built only from the texture. The buffer source
        // and partial tick are ignored.
        return RenderType.m_234338_(texture);
    }

    @Override
    public void m_7392_(BloodCrystalRootVisualEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        LivingEntity target = entity.getTarget();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // Scale the visual to the target's hitbox, with a slight pulse over time
        float bodyYaw = Mth.m_14189_(partialTick, target.f_20884_, target.f_20883_);
        // The target's width is divided by 0.60, so a width of 0.60 gives 1.0 and a width of 1.20
        // gives 2.0. The pulse multiplies this value and heightScale alike.
        float massScale = Mth.m_14036_(target.m_20205_() / 0.60F, 0.75F, 2.20F);
        float heightScale = Mth.m_14036_(target.m_20206_() / 1.80F, 0.65F, 1.80F);
        // The phase advances 0.38 per tick, and whatever m_14031_ returns is scaled by 0.035
        // around 1.0.
        float pulse = 1.0F + Mth.m_14031_((entity.f_19797_ + partialTick) * 0.38F) * 0.035F;

        poseStack.m_85836_();
        // The entity is lifted by 0.58 of the target's height before rotating and scaling, so both
        // happen about that raised point.
        poseStack.m_85837_(0.0D, target.m_20206_() * 0.58D, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-bodyYaw));
        poseStack.m_85841_(massScale * pulse, heightScale * pulse, massScale * pulse);
        // Rendered at full brightness
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, 0xF000F0);
        poseStack.m_85849_();
    }
}
