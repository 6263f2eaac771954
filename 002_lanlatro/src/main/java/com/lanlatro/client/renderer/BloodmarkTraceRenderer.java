/*
 * Draws a red, slightly translucent ribbon that grows from the entity's start point toward its end
 * point as its build progress rises. The render method turns both endpoints into offsets from the
 * entity, walks up to 14 straight pieces along the line and emits one four-vertex quad per piece
 * through addVertex.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanlatro.entity.BloodmarkTraceEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class BloodmarkTraceRenderer extends EntityRenderer<BloodmarkTraceEntity> {
    private static final ResourceLocation TRAIL_TEXTURE =
            new ResourceLocation("lanlatro", "textures/particle/ribbon_direct.png");

    public BloodmarkTraceRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(BloodmarkTraceEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 entityPos = entity.m_20182_();
        // Endpoints are made relative to the entity's position because the pose stack's origin
        // already sits at the entity.
        Vec3 localStart = entity.getStart().m_82546_(entityPos);
        Vec3 localEnd = entity.getEnd().m_82546_(entityPos);
        float progress = entity.getBuildProgress(partialTick);
        // The line is cut into 14 equal pieces; with progress 0.3, pieces 0 to 3 are full, piece 4
        // runs from 4/14 to 0.3, and then the loop stops.
        int sampleSize = 14;
        // Half-width of the ribbon, so it is 0.36 blocks across.
        float trailWidth = 0.18F;

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(TRAIL_TEXTURE));
        Vec3 drawFrom = localStart;

        for (int i = 0; i < sampleSize; i++) {
            float t1 = (i + 1.0F) / sampleSize;
            if (t1 > progress) {
                t1 = progress;
            }
            // At zero progress every piece is skipped and nothing is drawn.
            if (t1 <= 0.001F) {
                continue;
            }

            Vec3 sample = localStart.m_165921_(localEnd, t1);
            Vec3 tangent = sample.m_82546_(drawFrom);
            // A zero-length piece has no direction, so the whole start-to-end direction is used
            // instead.
            if (tangent.m_82556_() < 0.0001D) {
                tangent = localEnd.m_82546_(localStart);
            }

            // A steep tangent uses the X axis instead of Y, since crossing with a nearly parallel
            // axis gives a near-zero side vector; Z covers any case still left degenerate.
            Vec3 reference = Math.abs(tangent.m_82541_().f_82480_) > 0.9D
                    ? new Vec3(1.0D, 0.0D, 0.0D)
                    : new Vec3(0.0D, 1.0D, 0.0D);
            Vec3 side = tangent.m_82537_(reference);
            if (side.m_82556_() < 0.0001D) {
                side = tangent.m_82537_(new Vec3(0.0D, 0.0D, 1.0D));
            }
            side = side.m_82541_().m_82490_(trailWidth);

            // The texture's horizontal coordinate follows the fraction of the line covered, so a
            // shortened last piece shows only its matching part of the texture.
            float u1 = (float) i / sampleSize;
            float u2 = t1;

            addVertex(consumer, matrix, drawFrom, side.m_82490_(-1.0D), 0.86F, 0.12F, 0.16F, u1, 1.0F, packedLight);
            addVertex(consumer, matrix, sample, side.m_82490_(-1.0D), 0.86F, 0.12F, 0.16F, u2, 1.0F, packedLight);
            addVertex(consumer, matrix, sample, side, 0.86F, 0.12F, 0.16F, u2, 0.0F, packedLight);
            addVertex(consumer, matrix, drawFrom, side, 0.86F, 0.12F, 0.16F, u1, 0.0F, packedLight);
            drawFrom = sample;
            if (t1 >= progress) {
                break;
            }
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Writes one vertex at pos plus offset, with alpha 0.92, no overlay and an upward normal that
     * is not passed through a normal matrix.
     */
    private void addVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos, Vec3 offset,
                           float r, float g, float b, float u, float v, int light) {
        consumer.m_252986_(matrix, (float) (pos.f_82479_ + offset.f_82479_),
                        (float) (pos.f_82480_ + offset.f_82480_),
                        (float) (pos.f_82481_ + offset.f_82481_))
                .m_85950_(r, g, b, 0.92F)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BloodmarkTraceEntity entity) {
        return TRAIL_TEXTURE;
    }

    /**
     * Never culled, so the ribbon still draws when the entity's own position is out of view.
     */
    @Override
    public boolean m_5523_(BloodmarkTraceEntity entity, Frustum camera, double camX, double camY, double camZ) {
        return true;
    }
}
