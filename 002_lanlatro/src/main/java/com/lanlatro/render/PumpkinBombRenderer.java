/*
 * Draws a bomb entity as a tumbling, pulsing item model plus a camera-facing, tinted glow square.
 * Age, from tick count and partialTick, drives the spin, a 7% scale pulse and a wobble in the
 * glow's size. Each part is drawn inside its own pushed pose, so the item's rotations never turn
 * the glow. The glow's tint depends on whether the entity reports soul or infernal fire.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.PumpkinBombEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;

public class PumpkinBombRenderer extends EntityRenderer<PumpkinBombEntity> {
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("lanlatro", "textures/entity/radial_glow.png");

    public PumpkinBombRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Gives this entity a small shadow radius; the other renderers here set it to 0.
        this.f_114477_ = 0.15F;
    }

    @Override
    public void m_7392_(PumpkinBombEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        // The scale factor swings between 0.93 and 1.07 of the base 1.12.
        float pulse = 1.0F + Mth.m_14031_(age * 0.62F) * 0.07F;

        poseStack.m_85836_();
        // Spin the pumpkin on several axes with a slight wobble
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 18.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 12.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(age * 0.3F) * 9.0F));
        poseStack.m_85841_(1.12F * pulse, 1.12F * pulse, 1.12F * pulse);
        // The item is lit with the entity's packedLight, unlike the glow, and the entity id is
        // passed as the render seed.
        Minecraft.m_91087_().m_91291_().m_269128_(
                Items.f_42055_.m_7968_(), ItemDisplayContext.FIXED, packedLight,
                OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_()
        );
        poseStack.m_85849_();

        poseStack.m_85836_();
        // Applying the camera orientation turns the quad toward the viewer; it has no spin because
        // it sits in a fresh pose, not the rotated one above.
        poseStack.m_252781_(f_114476_.m_253208_());
        // The half-size swings between 0.80 and 0.96.
        float glow = 0.88F + Mth.m_14031_(age * 0.47F) * 0.08F;
        int[] color = getColor(entity);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(GLOW_TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // V runs from 1 at the bottom edge to 0 at the top, so the image stays upright once it
        // faces the camera; the quad lies in local XY with a +Z normal.
        vertex(consumer, matrix, -glow, -glow, 0.0F, 0.0F, 1.0F, color);
        vertex(consumer, matrix, glow, -glow, 0.0F, 1.0F, 1.0F, color);
        vertex(consumer, matrix, glow, glow, 0.0F, 1.0F, 0.0F, color);
        vertex(consumer, matrix, -glow, glow, 0.0F, 0.0F, 0.0F, color);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Alpha is 205 for every element and only the RGB tint changes; orange is used when neither
     * flag is set.
     */
    private static int[] getColor(PumpkinBombEntity entity) {
        if (entity.isSoulFire()) {
            return new int[]{45, 226, 255, 205};
        }
        if (entity.isInfernalFire()) {
            return new int[]{128, 232, 49, 205};
        }
        return new int[]{255, 122, 22, 205};
    }

    /**
     * Emits one vertex with RGBA read from a four-element array and a fixed light value, so the
     * glow ignores world light.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, int[] color) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(color[0], color[1], color[2], color[3])
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PumpkinBombEntity entity) {
        // The item model brings its own texture, so this returns only the glow image.
        return GLOW_TEXTURE;
    }
}
