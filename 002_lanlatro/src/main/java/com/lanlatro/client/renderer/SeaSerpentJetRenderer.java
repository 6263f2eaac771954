/*
 * Renders SeaSerpentJetEntity with a GeckoLib model built from lanlatro's sea_serpent_jet
 * resources but given a fixed Cataclysm storm serpent texture. Before drawing, it adds a turn by
 * the negated entity.m_146908_().
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.entity.SeaSerpentJetEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SeaSerpentJetRenderer extends GeoEntityRenderer<SeaSerpentJetEntity> {
    public SeaSerpentJetRenderer(EntityRendererProvider.Context renderManager) {
        // The anonymous model subclass overrides only getTextureResource. It ignores the
        // animatable and returns the same texture for every entity.
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.m_214293_("lanlatro", "sea_serpent_jet"), true) {
            @Override
            public ResourceLocation getTextureResource(SeaSerpentJetEntity animatable) {
                return ResourceLocation.m_214293_("cataclysm", "textures/entity/scylla/storm_serpent.png");
            }
        });
    }

    @Override
    public void m_7392_(SeaSerpentJetEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // This turn is added on top of whatever the superclass applies. The surrounding
        // m_85836_/m_85849_ pair keeps it from carrying over to anything drawn afterwards.
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-entity.m_146908_()));
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }
}
