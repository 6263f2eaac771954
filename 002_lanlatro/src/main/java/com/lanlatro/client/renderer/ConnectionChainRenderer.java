/*
 * Draws a chain between two living targets tied to a visual entity, and offers a static helper for
 * flat textured beams. The render method moves the pose from the entity to the first target's box
 * center. It then hands the vector to the second target's center to
 * Scylla_Ceraunus_Renderer.renderChainCube at full brightness. renderFlatBeam builds one quad
 * along any vector, and vertex writes each corner using the pose and normal matrices.
 */
package com.lanlatro.client.renderer;

import com.github.L_Ender.cataclysm.client.render.entity.Scylla_Ceraunus_Renderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanlatro.entity.ConnectionChainVisualEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ConnectionChainRenderer extends EntityRenderer<ConnectionChainVisualEntity> {
    private static final ResourceLocation CHAIN_TEXTURE =
            new ResourceLocation("cataclysm", "textures/entity/scylla/scylla_chain.png");

    public ConnectionChainRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ConnectionChainVisualEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        LivingEntity firstTarget = entity.getFirstTarget();
        LivingEntity secondTarget = entity.getSecondTarget();
        // If either target is missing, nothing is drawn, not even the base renderer's output.
        if (firstTarget == null || secondTarget == null) {
            return;
        }

        Vec3 firstCenter = firstTarget.m_20191_().m_82399_();
        Vec3 secondCenter = secondTarget.m_20191_().m_82399_();
        Vec3 entityPos = entity.m_20182_();
        // The start is made relative to the entity because the pose origin sits at the entity,
        // while the chain vector stays a plain target-to-target difference.
        Vec3 chainStart = firstCenter.m_82546_(entityPos);
        Vec3 chainVector = secondCenter.m_82546_(firstCenter);

        poseStack.m_85836_();
        poseStack.m_85837_(chainStart.f_82479_, chainStart.f_82480_, chainStart.f_82481_);
        VertexConsumer chainBuffer = bufferSource.m_6299_(RenderType.m_110458_(CHAIN_TEXTURE));
        Scylla_Ceraunus_Renderer.renderChainCube(chainVector, poseStack, chainBuffer, 15728880, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    @Override
    public boolean m_5523_(ConnectionChainVisualEntity entity, Frustum camera, double camX, double camY, double camZ) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(ConnectionChainVisualEntity entity) {
        return CHAIN_TEXTURE;
    }

    public static void renderFlatBeam(PoseStack poseStack, VertexConsumer buffer, Vec3 vector,
                                      float width, int packedLight, int packedOverlay,
                                      float r, float g, float b, float a) {
        float length = (float) vector.m_82553_();
        // A vector of length 0.001 or less gives no direction to build a side from, so nothing is
        // drawn.
        if (length <= 0.001F) {
            return;
        }

        Vec3 dir = vector.m_82541_();
        // A near-vertical direction would make Y a poor reference for the cross product, so X is
        // used once the Y component exceeds 0.99 in size.
        Vec3 up = Math.abs(dir.f_82480_) > 0.99D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        // Side is half the width, so the two long edges sit one width apart; for width 0.4 each
        // edge is 0.2 from the line.
        Vec3 side = dir.m_82537_(up).m_82541_().m_82490_(width * 0.5D);

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f poseMatrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();

        // Corners run start+side, start-side, end-side, end+side; U goes across the width and V
        // runs from 0 at the start to 1 at the end.
        Vec3 v1 = side;
        Vec3 v2 = side.m_82490_(-1.0D);
        Vec3 v3 = vector.m_82549_(v2);
        Vec3 v4 = vector.m_82549_(v1);

        vertex(buffer, poseMatrix, normalMatrix, v1, 0.0F, 0.0F, packedLight, packedOverlay, r, g, b, a);
        vertex(buffer, poseMatrix, normalMatrix, v2, 1.0F, 0.0F, packedLight, packedOverlay, r, g, b, a);
        vertex(buffer, poseMatrix, normalMatrix, v3, 1.0F, 1.0F, packedLight, packedOverlay, r, g, b, a);
        vertex(buffer, poseMatrix, normalMatrix, v4, 0.0F, 1.0F, packedLight, packedOverlay, r, g, b, a);
    }

    /**
     * Transforms the position by the pose matrix and the fixed upward normal by the normal matrix,
     * then ends the vertex.
     */
    private static void vertex(VertexConsumer buffer, Matrix4f poseMatrix, Matrix3f normalMatrix, Vec3 position,
                               float u, float v, int packedLight, int packedOverlay, float r, float g, float b, float a) {
        buffer.m_252986_(poseMatrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(packedOverlay)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }
}
