/*
 * Draws a FragmentedSwordRainEntity as an item model. The entity decides whether anything is
 * drawn, which stack is used, its vertical offset and its pitch. The renderer applies the offset
 * and pitch to the pose stack, then hands the stack to the item renderer.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.entity.FragmentedSwordRainEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;

public class FragmentedSwordRainRenderer extends EntityRenderer<FragmentedSwordRainEntity> {
    private final ItemRenderer itemRenderer;

    public FragmentedSwordRainRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(FragmentedSwordRainEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // When the entity reports false, the method returns before any drawing, so the base
        // renderer call at the end is skipped as well.
        if (!entity.shouldRenderSword()) {
            return;
        }

        poseStack.m_85836_();
        // Only the middle of the three values is non-zero, so the entity's offset moves the sword
        // along Y alone.
        poseStack.m_85837_(0.0D, entity.getSwordYOffset(), 0.0D);
        // Pitch arrives in degrees and is converted to radians, for example 90 becomes about
        // 1.571. Only the X angle is set, and entityYaw is never applied to the sword.
        poseStack.m_252781_(new Quaternionf()
                .rotationXYZ((float) Math.toRadians(entity.getSwordPitch()), 0.0F, 0.0F));
        // The FIXED display context is used, and the entity's level and numeric id are passed
        // along with the stack.
        itemRenderer.m_269128_(entity.getRenderStack(),
                ItemDisplayContext.FIXED,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_());
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FragmentedSwordRainEntity entity) {
        return null;
    }
}
