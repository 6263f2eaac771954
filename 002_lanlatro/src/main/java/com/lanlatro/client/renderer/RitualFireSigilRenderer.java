/*
 * Draws a ritual fire sigil as a single flat textured square just above the entity's base. The
 * square turns with age, pulses slightly in size and fades as the entity's progress rises. getMode
 * picks the texture: soul, infernal, or the default flame sigil for any other mode. The vertex
 * helper writes each corner directly with white colour, texture coordinates from 0 to 1 and an
 * upward normal.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.RitualFireSigilEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class RitualFireSigilRenderer extends EntityRenderer<RitualFireSigilEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("cataclysm", "textures/entity/flame_strike_sigil.png");
    private static final ResourceLocation SOUL_TEXTURE = ResourceLocation.m_214293_("cataclysm", "textures/entity/soul_flame_strike_sigil.png");
    private static final ResourceLocation INFERNAL_TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/infernal_flame_strike_sigil.png");

    public RitualFireSigilRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(RitualFireSigilEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        float progress = entity.getProgress(partialTicks);
        // The sine is shifted into the range 0 to 1 with a period of about 2π / 0.28 ≈ 22.4 ticks.
        // This makes the drawn size swing between 0.94 and 1.02 times the radius.
        float pulse = (float) ((Math.sin((entity.f_19797_ + partialTicks) * 0.28F) + 1.0D) * 0.5D);
        float renderedRadius = entity.getRadius() * (0.94F + pulse * 0.08F);
        float spin = (entity.f_19797_ + partialTicks) * 1.6F;

        poseStack.m_85836_();
        // The 0.02 lift keeps the quad off the entity's base plane.
        poseStack.m_85837_(0.0D, 0.02D, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(m_5478_(entity)));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Half of the side length equals the radius, so the square spans 2 * renderedRadius.
        float half = renderedRadius;
        // Progress 0 gives 0.25 + 0.9 = 1.15, which is capped to 1 and gives alpha 255. Progress
        // 0.5 gives 0.7, so alpha 178. Progress 1 gives 0.25, so alpha 63, which means the sigil
        // never vanishes fully.
        int alpha = (int) (255.0F * Math.min(1.0F, 0.25F + (1.0F - progress) * 0.9F));

        // The four corners go in order around the square, with texture coordinates from (0, 0) to
        // (1, 1), to form one quad.
        vertex(consumer, pose, normal, light, -half, 0.0F, -half, 0.0F, 0.0F, alpha);
        vertex(consumer, pose, normal, light, -half, 0.0F, half, 0.0F, 1.0F, alpha);
        vertex(consumer, pose, normal, light, half, 0.0F, half, 1.0F, 1.0F, alpha);
        vertex(consumer, pose, normal, light, half, 0.0F, -half, 1.0F, 0.0F, alpha);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, int light, float x, float y, float z, float u, float v, int alpha) {
        // Each call completes exactly one vertex with colour, UV, overlay, light and a normal of
        // (0, 1, 0) transformed by the pose normal matrix.
        consumer.m_252986_(pose, x, y, z).m_6122_(255, 255, 255, alpha).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(RitualFireSigilEntity entity) {
        return switch (entity.getMode()) {
            case SOUL_FIRE -> SOUL_TEXTURE;
            case INFERNAL_FIRE -> INFERNAL_TEXTURE;
            default -> TEXTURE;
        };
    }
}
