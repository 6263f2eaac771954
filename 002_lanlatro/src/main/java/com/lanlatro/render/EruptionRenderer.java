/*
 * Renders an eruption entity as two stacked, counter-rotating ground sigils whose size, spin speed
 * and opacity grow with the entity's warmup and fade as it dissipates. Tick count plus partialTick
 * drives both the rotation and a sine pulse. The entity supplies the warmup, dissipation, radius
 * and element mode.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.entity.EruptionEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class EruptionRenderer extends EntityRenderer<EruptionEntity> {
    public EruptionRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(EruptionEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float time = entity.f_19797_ + partialTick;
        float charge = entity.getWarmupProgress(partialTick);
        // Squaring the warmup keeps the speed-up and brightening slight early and steep near full
        // charge; for example, charge 0.5 gives 0.25.
        float locked = charge * charge;
        float fade = entity.getDissipationProgress(partialTick);
        // The sigils fade in over the first 5 ticks of age, and smooth eases this 0–1 ramp at both
        // ends.
        float reveal = smooth(Mth.m_14036_(time / 5.0F, 0.0F, 1.0F));
        float visible = reveal * (1.0F - smooth(fade));
        float pulse = 0.92F + Mth.m_14031_(time * (0.28F + locked * 0.22F)) * (0.035F + locked * 0.055F);
        float radius = entity.getRadius();

        // The two sigils sit at heights 0.016 and 0.026, so their flat quads never share a plane;
        // the second spins the other way and grows from 0.58 to 0.74 of the radius at full charge.
        ElementalGroundSigilRenderUtil.render(poseStack, buffer, entity.getElementMode(), radius * pulse, time * (2.3F + locked * 2.8F), visible * (0.48F + locked * 0.48F), 0.016D);
        ElementalGroundSigilRenderUtil.render(poseStack, buffer, entity.getElementMode(), radius * (0.58F + locked * 0.16F), -time * (3.4F + locked * 3.6F), visible * (0.25F + locked * 0.56F), 0.026D);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Smoothstep maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at the ends; callers clamp
     * the input to 0–1 first.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public ResourceLocation m_5478_(EruptionEntity entity) {
        return ElementalGroundSigilRenderUtil.texture(entity.getElementMode());
    }
}
