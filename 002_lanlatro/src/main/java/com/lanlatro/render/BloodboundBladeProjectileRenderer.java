package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.entity.BloodboundBladeProjectileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the thrown sword itself, as a FIXED item turned so its tip leads along the flight path,
 * enlarged with the thrower's scale.
 */
public class BloodboundBladeProjectileRenderer extends EntityRenderer<BloodboundBladeProjectileEntity> {
    private static final float BASE_SCALE = 1.4F;
    private final ItemRenderer itemRenderer;

    public BloodboundBladeProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(BloodboundBladeProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = entity.getThrownItem();
        // An empty stack has nothing to show; super still runs.
        if (!stack.m_41619_()) {
            poseStack.m_85836_();
            // After the blended yaw and pitch, +Z points along the flight path.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_())));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTick, -entity.f_19860_, -entity.m_146909_())));
            // A quarter turn about X lays the item's +Y along +Z. The FIXED view shows the sprite
            // turned about Y, so its tip points up and to the left; -45 degrees about Z moves the
            // tip onto +Y, and so onto the flight path.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-45.0F));
            float scale = BASE_SCALE * entity.getScale();
            poseStack.m_85841_(scale, scale, scale);
            this.itemRenderer.m_269128_(stack,
                    ItemDisplayContext.FIXED,
                    packedLight,
                    OverlayTexture.f_118083_,
                    poseStack,
                    buffer,
                    entity.m_9236_(),
                    entity.m_19879_());
            poseStack.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * The item renderer binds the item's own textures, so this location is never drawn with.
     */
    @Override
    public ResourceLocation m_5478_(BloodboundBladeProjectileEntity entity) {
        return null;
    }
}
