/*
 * Draws a glowing, pulsing sigil as three flat textured squares layered over the entity's origin:
 * an outer ring turning one way, the main ring turning the other way, and a smaller inner one
 * counter-turning faster. Each layer's alpha falls as the entity's progress rises, and the whole
 * sigil breathes in size with a sine of age.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.CustodiaCaeliSigilEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class CustodiaCaeliSigilRenderer extends EntityRenderer<CustodiaCaeliSigilEntity> {
    private static final ResourceLocation LARGE_TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/custodia_caeli_sigil_0.png");
    private static final ResourceLocation SMALL_TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/custodia_caeli_sigil.png");
    private static final int MAIN_R = 255;
    private static final int MAIN_G = 236;
    private static final int MAIN_B = 172;
    private static final int OUTER_R = 255;
    private static final int OUTER_G = 246;
    private static final int OUTER_B = 220;

    public CustodiaCaeliSigilRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(CustodiaCaeliSigilEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        float progress = entity.getProgress(partialTicks);
        // Pulse stays in 0..1 from a sine of age and scales the radius between 0.96 and 1.04 of
        // getRadius.
        float pulse = (float) ((Math.sin((entity.f_19797_ + partialTicks) * 0.28F) + 1.0D) * 0.5D);
        float radius = entity.getRadius() * (0.96F + pulse * 0.08F);
        // Rotations are in degrees: 1.8 per tick for the main layer, -1.25 for the outer layer,
        // and -1.75 for the inner layer.
        float mainRotation = (entity.f_19797_ + partialTicks) * 1.8F;
        float counterRotation = -(entity.f_19797_ + partialTicks) * 1.25F;
        // Alphas fade as progress rises: at progress 0 the main layer is capped at full, the outer
        // is 158 and the inner 211; at progress 1 they drop to 107, 56 and 71.
        int mainAlpha = (int) (255 * Math.min(1.0F, 0.42F + (1.0F - progress) * 0.78F));
        int outerAlpha = (int) (255 * Math.min(1.0F, 0.22F + (1.0F - progress) * 0.40F));
        int innerAlpha = (int) (255 * Math.min(1.0F, 0.28F + (1.0F - progress) * 0.55F));
        
        // Each layer is lifted a little more (0.018, 0.026, 0.034) so the three quads never share
        // one plane.
        renderLayer(poseStack, bufferSource, light, LARGE_TEXTURE, radius * 1.14F, counterRotation, 0.018D, outerAlpha, OUTER_R, OUTER_G, OUTER_B);
        renderLayer(poseStack, bufferSource, light, LARGE_TEXTURE, radius, mainRotation, 0.026D, mainAlpha, MAIN_R, MAIN_G, MAIN_B);
        renderLayer(poseStack, bufferSource, light, SMALL_TEXTURE, radius * 0.76F, counterRotation * 1.4F, 0.034D, innerAlpha, 255, 255, 245);
        
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
    }

    private void renderLayer(PoseStack poseStack, MultiBufferSource bufferSource, int light, ResourceLocation texture, float radius, float rotation, double yOffset, int alpha, int red, int green, int blue) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, yOffset, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(texture));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Radius is used as half the side, so a layer covers a square 2*radius across, centred on
        // the entity.
        float halfSize = radius;
        
        // UVs 0..1 map across the square, which lies in the local y=0 plane after the lift and the
        // turn about y.
        vertex(consumer, pose, normal, light, -halfSize, 0F, -halfSize, 0F, 0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, light, -halfSize, 0F, halfSize, 0F, 1F, red, green, blue, alpha);
        vertex(consumer, pose, normal, light, halfSize, 0F, halfSize, 1F, 1F, red, green, blue, alpha);
        vertex(consumer, pose, normal, light, halfSize, 0F, -halfSize, 1F, 0F, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, int light, float x, float y, float z, float u, float v, int red, int green, int blue, int alpha) {
        consumer.m_252986_(pose, x, y, z).m_6122_(red, green, blue, alpha).m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0F, 1F, 0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(CustodiaCaeliSigilEntity entity) { 
        return LARGE_TEXTURE; 
    }
}
