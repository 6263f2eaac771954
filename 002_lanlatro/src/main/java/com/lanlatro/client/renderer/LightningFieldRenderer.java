/*
 * Draws an electric field in four parts: a ground field and a pulse ring drawn by
 * ElectricFieldRenderUtil, six conductor models on a circle, and a GeckoLib core model raised
 * above the centre. Each part reads timing values from the entity for the current partialTick. A
 * shared alpha factor, activation times one minus fade progress, scales their transparency.
 * Visibility uses only the frustum test on entity.m_6921_(), and the camera coordinates are
 * ignored.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.client.model.ElectricCoreGeoModel;
import com.lanlatro.entity.LightningFieldEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class LightningFieldRenderer extends EntityRenderer<LightningFieldEntity> {
    private static final int ELECTRIC_BLUE = 0x32C8FF;
    private static final int ELECTRIC_WHITE = 0xE8FCFF;

    private final GeoEntityRenderer<LightningFieldEntity> coreRenderer;

    public LightningFieldRenderer(EntityRendererProvider.Context context) {
        super(context);
        // This renderer owns the GeckoLib renderer built on ElectricCoreGeoModel, and it is used
        // only for the core.
        this.coreRenderer = new GeoEntityRenderer<>(context, new ElectricCoreGeoModel());
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(LightningFieldEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float age = entity.getVisualAge(partialTick);
        float activation = entity.getActivationProgress(partialTick);
        float fade = 1.0f - entity.getFadeProgress(partialTick);
        float pulseStrength = entity.getPulseStrength(partialTick);
        float pulseCycle = entity.getPulseCycle(partialTick);
        float radius = entity.getRadius();
        // For example, activation 0.5 and fade progress 0.2 give 0.5 * 0.8 = 0.4.
        float alphaScale = activation * fade;

        // Returns before any pose change or model lookup, so a field that is almost invisible
        // costs nothing to draw.
        if (alphaScale <= 0.01f) {
            return;
        }

        ElectricFieldRenderUtil.renderGroundField(poseStack, buffers, radius, age, alphaScale, pulseStrength);

        // The ring size comes from pulseCycle * 1.22, passed to Mth.m_14036_ with bounds 0.05 and
        // 1.0. Its alpha falls linearly as the cycle advances; for example, cycle 0.5 gives
        // alphaScale * 0.375.
        ElectricFieldRenderUtil.renderPulseRing(
                poseStack,
                buffers,
                radius * Mth.m_14036_(pulseCycle * 1.22f, 0.05f, 1.0f),
                alphaScale * (1.0f - pulseCycle) * 0.75f,
                ELECTRIC_WHITE
        );

        // Both conductor models are fetched from the model manager on every frame by their
        // resource locations.
        ModelManager modelManager = Minecraft.m_91087_().m_91304_();
        BakedModel conductorModel = modelManager.getModel(ElectricFieldRenderUtil.CONDUCTOR_MODEL);
        BakedModel conductorEmissiveModel = modelManager.getModel(ElectricFieldRenderUtil.CONDUCTOR_EMISSIVE_MODEL);
        // The six conductors sit 60 degrees apart at 0.86 of the radius and 0.02 above the base;
        // radius 5 puts them 4.3 out. Each one's angle is the position angle plus 90, so the
        // conductor at 60 degrees gets 150. Size and alpha grow with pulseStrength.
        Vec3[] conductorPositions = new Vec3[6];
        for (int i = 0; i < conductorPositions.length; i++) {
            double angle = Math.PI * 2.0 * i / conductorPositions.length;
            double distance = radius * 0.86;
            conductorPositions[i] = new Vec3(Math.cos(angle) * distance, 0.02, Math.sin(angle) * distance);
            ElectricFieldRenderUtil.renderConductor(
                    conductorModel,
                    conductorEmissiveModel,
                    poseStack,
                    buffers,
                    conductorPositions[i],
                    (float) Math.toDegrees(angle) + 90.0f,
                    0.76f + pulseStrength * 0.05f,
                    alphaScale * (0.62f + pulseStrength * 0.32f),
                    ELECTRIC_BLUE,
                    packedLight
            );
        }

        // The core is lifted 0.92 and scaled by 0.82 + 0.15 * pulseStrength, so full pulse
        // strength gives 0.97. The m_85836_/m_85849_ pair keeps this offset away from the later
        // super call.
        Vec3 corePosition = new Vec3(0.0, 0.92, 0.0);
        poseStack.m_85836_();
        poseStack.m_85837_(corePosition.f_82479_, corePosition.f_82480_, corePosition.f_82481_);
        float coreScale = 0.82f + pulseStrength * 0.15f;
        poseStack.m_85841_(coreScale, coreScale, coreScale);
        this.coreRenderer.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public boolean m_5523_(LightningFieldEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        return frustum.m_113029_(entity.m_6921_());
    }

    @Override
    public ResourceLocation m_5478_(LightningFieldEntity entity) {
        return ElectricFieldRenderUtil.FIELD_RING_TEXTURE;
    }
}
