/*
 * Draws a fire blast visual entity as a chain of flame boxes laid end to end along its beam
 * direction. Each box is made of a slowly spinning translucent overlay and a faster,
 * counter-spinning core. The entity's fire flags choose the core and overlay textures, its
 * distance sets how many links are drawn, and its age drives fading and shrinking over an
 * eight-tick life. The body part baked from the layer that createBodyLayer defines is fetched once
 * in the constructor and reused for every link.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.FireBlastVisualEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class FireBlastRenderer extends EntityRenderer<FireBlastVisualEntity> {
    /**
     * Layer key the body model is baked from; createBodyLayer supplies its geometry.
     */
    public static final ModelLayerLocation MODEL_LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("lanlatro", "fire_blast_model"), "main");
    private static final ResourceLocation FIRE_TEXTURE_CORE = new ResourceLocation("lanlatro", "textures/entity/projectile/fire_blast/core.png");
    private static final ResourceLocation FIRE_TEXTURE_OVERLAY = new ResourceLocation("lanlatro", "textures/entity/projectile/fire_blast/overlay.png");
    private static final ResourceLocation SOUL_TEXTURE_CORE = new ResourceLocation("lanlatro", "textures/entity/projectile/soul_fire_blast/core.png");
    private static final ResourceLocation SOUL_TEXTURE_OVERLAY = new ResourceLocation("lanlatro", "textures/entity/projectile/soul_fire_blast/overlay.png");
    private static final ResourceLocation INFERNAL_TEXTURE_CORE = new ResourceLocation("lanlatro", "textures/entity/projectile/infernal_fire_blast/core.png");
    private static final ResourceLocation INFERNAL_TEXTURE_OVERLAY = new ResourceLocation("lanlatro", "textures/entity/projectile/infernal_fire_blast/overlay.png");
    private final ModelPart body;

    public FireBlastRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.body = context.m_174023_(MODEL_LAYER_LOCATION).m_171324_("body");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // A single 16 x 32 x 16 pixel box centred on the origin, so the body is 2 units tall
        // before scaling.
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 32.0F, 16.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_7392_(FireBlastVisualEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        float lifetime = 8.0f;
        float flameScale = 0.25f;
        // With flameScale 0.25 this is 2 units, the body's height, so links butt end to end, each
        // half a block long after scaling.
        float segmentLength = 32.0f * flameScale * flameScale;

        float t = entity.f_19797_ + partialTick;
        Vec3 direction = entity.getBeamDirection();
        // Yaw and pitch of the beam direction, applied so the model's Y axis, along which the loop
        // steps, points along the beam.
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
        float pitch = (float) Math.toDegrees(Math.atan2(-direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw - 180.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch - 90.0F));

        poseStack.m_85841_(flameScale, flameScale, flameScale);

        // Overlay fade: t = 4 gives alpha 0.5, and it reaches 0 at tick 8.
        float alpha = Mth.m_14036_(1.0f - (t / lifetime), 0.0f, 1.0f);

        // offset grows by 2 per link until distance * 4, so distance 10 gives 20 half-block links
        // covering 10 blocks; the pose advances before each link, so the first is centred half a
        // block out.
        for (float offset = 0; offset < entity.distance * 4; offset += segmentLength) {
            poseStack.m_252880_(0, segmentLength, 0);


            VertexConsumer overlayBuffer = buffer.m_6299_(RenderType.m_110473_(getOverlayTextureLocation(entity)));
            // Push and pop keep each link's spin and scale out of the translation that carries on
            // to the next link.
            poseStack.m_85836_();
            // Overlay width goes from 1.2 at spawn toward 0 at the end of lifetime; the overlay
            // spins 5 degrees per tick, plus a fixed 45-degree offset.
            float expandOverlay = Mth.m_144920_(1.2f, 0.0f, t / lifetime);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(t * 5.0f));
            poseStack.m_85841_(expandOverlay, 1.0f, expandOverlay);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(45.0f));
            // 0xF000F0 draws the flames at full brightness regardless of packedLight.
            body.m_104306_(poseStack, overlayBuffer, 0xF000F0, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, alpha);
            poseStack.m_85849_();

            VertexConsumer coreBuffer = buffer.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
            poseStack.m_85836_();
            // The core uses lifetime - 5 = 3 ticks, so it shrinks from 1 to 0 by tick 3 while the
            // overlay lasts until tick 8; it spins the other way at 10 degrees per tick.
            float expandCore = Mth.m_144920_(1.0f, 0.0f, t / Math.max(1f, lifetime - 5f));
            poseStack.m_85841_(expandCore, 1.0f, expandCore);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(t * -10.0f));
            body.m_104306_(poseStack, coreBuffer, 0xF000F0, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FireBlastVisualEntity entity) {
        // Soul fire is checked first, so an entity flagged both soul and infernal uses the soul
        // textures; getOverlayTextureLocation follows the same order.
        if (entity.isSoulFire()) {
            return SOUL_TEXTURE_CORE;
        } else if (entity.isInfernalFire()) {
            return INFERNAL_TEXTURE_CORE;
        } else {
            return FIRE_TEXTURE_CORE;
        }
    }

    @Override
    public boolean m_5523_(FireBlastVisualEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    public ResourceLocation getOverlayTextureLocation(FireBlastVisualEntity entity) {
        if (entity.isSoulFire()) {
            return SOUL_TEXTURE_OVERLAY;
        } else if (entity.isInfernalFire()) {
            return INFERNAL_TEXTURE_OVERLAY;
        } else {
            return FIRE_TEXTURE_OVERLAY;
        }
    }
}
