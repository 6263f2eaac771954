/*
 * Draws a single textured quad from the owner anchor of a SoulLatchTetherEntity to its target
 * anchor, tinted by entity.isRedSoul(). m_7392_ moves the pose to the owner anchor. drawRibbon
 * then builds the four corners from the tether vector and a sideways offset, and vertex writes
 * each corner with its color and texture coordinates. Nothing is drawn until both the owner and
 * the target entities are set.
 */
package com.lanlatro.client.renderer;

import com.github.L_Ender.cataclysm.client.render.CMRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanlatro.entity.SoulLatchTetherEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SoulLatchTetherRenderer extends EntityRenderer<SoulLatchTetherEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lanlatro", "textures/particle/ribbon_direct.png");

    public SoulLatchTetherRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(SoulLatchTetherEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Both entities must be present, and the anchors are read only after this check.
        if (entity.getOwnerEntity() == null || entity.getTargetEntity() == null) {
            return;
        }
        Vec3 owner = entity.getOwnerAnchor();
        Vec3 target = entity.getTargetAnchor();
        Vec3 delta = target.m_82546_(owner);
        poseStack.m_85836_();
        // Shifting by the owner anchor minus the entity's own coordinates puts the origin at the
        // owner anchor, so delta alone locates the far end.
        poseStack.m_85837_(owner.f_82479_ - entity.m_20185_(), owner.f_82480_ - entity.m_20186_(), owner.f_82481_ - entity.m_20189_());
        drawRibbon(delta, poseStack, buffers, packedLight, entity.isRedSoul());
        poseStack.m_85849_();
    }

    private static void drawRibbon(Vec3 delta, PoseStack poseStack, MultiBufferSource buffers, int packedLight, boolean red) {
        // The matrix is read once and shared by all four vertex calls.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(CMRenderTypes.getLightTrailEffect(TEXTURE));
        Vec3 direction = delta.m_82541_();
        // Pick a helper axis that is not parallel to the tether to get the ribbon's width direction
        Vec3 side = delta.m_82537_(Math.abs(direction.f_82480_) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D)).m_82541_().m_82490_(0.12D);
        // The corners go in the order owner negated side, target negated side, target positive
        // side, owner positive side. So u runs from 0 at the owner to 1 at the target, and v runs
        // from 1 on the negated side to 0 on the positive side.
        vertex(consumer, pose, side.m_82548_(), red, 0.0F, 1.0F, packedLight);
        vertex(consumer, pose, delta.m_82549_(side.m_82548_()), red, 1.0F, 1.0F, packedLight);
        vertex(consumer, pose, delta.m_82549_(side), red, 1.0F, 0.0F, packedLight);
        vertex(consumer, pose, side, red, 0.0F, 0.0F, packedLight);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Vec3 pos, boolean red, float u, float v, int packedLight) {
        // Red tethers use 1.0, 0.12, 0.14 and all others use 0.65, 0.96, 0.92, each with a fixed
        // alpha of 0.95.
        float r = red ? 1.0F : 0.65F;
        float g = red ? 0.12F : 0.96F;
        float b = red ? 0.14F : 0.92F;
        // Each corner also gets OverlayTexture.f_118083_, the caller's packed light, and the fixed
        // values 0, 1, 0 for its last vector.
        consumer.m_252986_(pose, (float)pos.f_82479_, (float)pos.f_82480_, (float)pos.f_82481_).m_85950_(r, g, b, 0.95F).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
    }

    /**
     * Returns true for every entity and position, without consulting the frustum.
     */
    @Override
    public boolean m_5523_(SoulLatchTetherEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    /**
     * Returns the same texture that drawRibbon uses, with no red variant.
     */
    @Override
    public ResourceLocation m_5478_(SoulLatchTetherEntity entity) {
        return TEXTURE;
    }
}
