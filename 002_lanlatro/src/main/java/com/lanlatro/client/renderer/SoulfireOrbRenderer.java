/*
 * Draws SoulfireOrbEntity with the fireball model, choosing one of three textures by the entity's
 * fire type. m_7392_ rotates the pose from the entity's angles and feeds the model's m_6973_ an
 * age made of the tick field plus partialTicks. It then draws the model and hands over to the
 * inherited m_7392_.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.IgnisFireballModel;
import com.lanlatro.entity.SoulfireOrbEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class SoulfireOrbRenderer extends EntityRenderer<SoulfireOrbEntity> {
    private static final ResourceLocation FIRE_TEXTURE = new ResourceLocation("cataclysm", "textures/entity/ignis_fireball.png");
    private static final ResourceLocation SOUL_TEXTURE = new ResourceLocation("cataclysm", "textures/entity/ignis_fireball_soul.png");
    private static final ResourceLocation INFERNAL_TEXTURE = new ResourceLocation("lanlatro", "textures/entity/infernal_fire_fireball.png");
    /**
     * The model is built once in the constructor from IgnisFireballModel.LAYER_LOCATION and reused
     * for every orb this renderer draws.
     */
    private final IgnisFireballModel<SoulfireOrbEntity> model;

    public SoulfireOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new IgnisFireballModel<>(context.m_174023_(IgnisFireballModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(SoulfireOrbEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        poseStack.m_85836_();
        // Both angles keep their sign, so yaw 90 and -90 give different turns (-90 and -270 after
        // subtracting 180).
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_() - 180.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
        // f_19797_ plus partialTicks gives a fractional age between ticks. With f_19797_ at 40 and
        // partialTicks at 0.5, the model receives 40.5.
        float age = (float)entity.f_19797_ + partialTicks;
        this.model.m_6973_(entity, 0.0F, 0.0F, age, entityYaw, entity.m_146909_());
        VertexConsumer vertexConsumer = bufferSource.m_6299_(this.model.m_103119_(this.m_5478_(entity)));
        // The fixed value 15728880 is passed in place of the light parameter, so the light
        // argument reaches only the inherited m_7392_.
        this.model.m_7695_(poseStack, vertexConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
    }

    @Override
    public ResourceLocation m_5478_(SoulfireOrbEntity entity) {
        // The soul check runs first, so an orb for which both isSoulFire() and isInfernalFire()
        // return true gets the soul texture. FIRE_TEXTURE is used only when both are false.
        if (entity.isSoulFire()) {
            return SOUL_TEXTURE;
        }
        if (entity.isInfernalFire()) {
            return INFERNAL_TEXTURE;
        }
        return FIRE_TEXTURE;
    }
}
