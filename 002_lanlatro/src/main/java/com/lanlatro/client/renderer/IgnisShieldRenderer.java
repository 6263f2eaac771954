package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.BulwarkOfTheFlameModel;
import com.lanlatro.entity.IgnisShieldEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Ignis shield as the Bulwark of the Flame model, turned the same way as the shield's
 * hit parts and shrunk to about their 2.5-block height. The texture is from the "cataclysm"
 * namespace.
 */
public class IgnisShieldRenderer extends EntityRenderer<IgnisShieldEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("cataclysm", "textures/item/bulwark_of_the_flame.png");
    private static final float MODEL_SCALE = 0.65F;
    private final BulwarkOfTheFlameModel<IgnisShieldEntity> model;

    public IgnisShieldRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new BulwarkOfTheFlameModel<>(context.m_174023_(BulwarkOfTheFlameModel.LAYER_LOCATION));
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(IgnisShieldEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // The entity places its parts by turning their offsets by pitch, then by -yaw. The pose
        // does the same; a Vec3 turn about X by -pitch equals a pose turn of +pitch degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
        poseStack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
        // Drawn at full brightness, like the other fire visuals.
        this.model.m_7695_(poseStack, vertexConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(IgnisShieldEntity entity) {
        return TEXTURE;
    }
}
