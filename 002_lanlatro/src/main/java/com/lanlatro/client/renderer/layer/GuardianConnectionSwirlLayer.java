/*
 * Draws a second, translucent pass of the entity's own model with a scrolling texture while the
 * entity passes the GUARDIAN_CONNECTION effect check. The texture offsets grow with tickTime.
 * Subclasses can swap the texture or the horizontal scroll speed by overriding getTextureLocation
 * and xOffset.
 */
package com.lanlatro.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanlatro.registries.ModMobEffects;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class GuardianConnectionSwirlLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M>
{
    private static final ResourceLocation SUNBLOCK_ARMOR = new ResourceLocation("mowziesmobs", "textures/entity/sunblock_glow.png");

    public GuardianConnectionSwirlLayer(RenderLayerParent<T, M> entityRendererIn)
    {
        super(entityRendererIn);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch)
    {
        // The registry object is checked for null first, so the layer does nothing if
        // GUARDIAN_CONNECTION was never set.
        if (ModMobEffects.GUARDIAN_CONNECTION == null || !entity.m_21023_(ModMobEffects.GUARDIAN_CONNECTION.get())) return;
        float tickTime = entity.f_19797_ + partialTick;
        EntityModel<T> entityModel = this.m_117386_();
        entityModel.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        this.m_117386_().m_102624_(entityModel);
        // Both scroll offsets come from tickTime: at tickTime 100 the x offset is 2.0 and the y
        // offset is 1.0.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110436_(this.getTextureLocation(), this.xOffset(tickTime), tickTime * 0.01F));
        entityModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The final 0.1 is passed as alpha, which keeps the swirl faint over the base model.
        entityModel.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 0.1F);
    }

    protected float xOffset(float tickTime)
    {
        return tickTime * 0.02F;
    }

    protected ResourceLocation getTextureLocation()
    {
        return SUNBLOCK_ARMOR;
    }
}
