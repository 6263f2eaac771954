/*
 * Draws one animated electric core model for each charge the entity holds, each at its own offset
 * and scale for the current partial tick. The class does not extend GeckoLib's renderer. It keeps
 * an inner GeckoLib renderer and calls it once per charge inside its own push and pop, then lets
 * the base renderer finish.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.entity.ConductiveMarkEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ConductiveMarkRenderer extends EntityRenderer<ConductiveMarkEntity> {
    /**
     * One inner renderer serves every core; it gets the same entity each time, so only the pose
     * stack differs between cores.
     */
    private final GeoEntityRenderer<ConductiveMarkEntity> coreRenderer;

    public ConductiveMarkRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.coreRenderer = new GeoEntityRenderer<ConductiveMarkEntity>(context,
                new DefaultedEntityGeoModel<ConductiveMarkEntity>(new ResourceLocation("lanlatro", "electric_core")) {
                    @Override
                    public ResourceLocation getModelResource(ConductiveMarkEntity animatable) {
                        return new ResourceLocation("lanlatro", "geo/entity/electric_core.geo.json");
                    }

                    @Override
                    public ResourceLocation getTextureResource(ConductiveMarkEntity animatable) {
                        return new ResourceLocation("lanlatro", "textures/block/electric_core.png");
                    }

                    @Override
                    public ResourceLocation getAnimationResource(ConductiveMarkEntity animatable) {
                        return new ResourceLocation("lanlatro", "animations/entity/electric_core.animation.json");
                    }
                });
        // Shadow radius zero, so no shadow is drawn under the mark.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(ConductiveMarkEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        int charges = entity.getCharges();
        // With zero charges no core is drawn.
        for (int i = 0; i < charges; i++) {
            Vec3 core = entity.getCoreOffset(i, partialTick);
            poseStack.m_85836_();
            // Each core's offset and scale apply only inside this push and pop, so one core's
            // transform never carries over to the next.
            poseStack.m_85837_(core.f_82479_, core.f_82480_, core.f_82481_);
            float scale = entity.getCoreScale(i, partialTick);
            poseStack.m_85841_(scale, scale, scale);
            this.coreRenderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
            poseStack.m_85849_();
        }
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public boolean m_5523_(ConductiveMarkEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Drawn only while the entity's culling box lies inside the view frustum.
        return frustum.m_113029_(entity.m_6921_());
    }

    @Override
    public ResourceLocation m_5478_(ConductiveMarkEntity entity) {
        return new ResourceLocation("lanlatro", "textures/block/electric_core.png");
    }
}
