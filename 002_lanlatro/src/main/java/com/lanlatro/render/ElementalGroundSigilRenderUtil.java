/*
 * Draws a flat, textured square in the horizontal plane, centered on the current pose origin, as a
 * ground sigil. texture picks one of three sigil images from an element mode number. render pushes
 * a pose, lifts it by yOffset, spins it about the vertical axis and emits four vertices through
 * vertex, then pops the pose so the caller's stack is left unchanged.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class ElementalGroundSigilRenderUtil {
    private static final ResourceLocation FIRE = new ResourceLocation("cataclysm", "textures/entity/flame_strike_sigil.png");
    private static final ResourceLocation SOUL_FIRE = new ResourceLocation("cataclysm", "textures/entity/soul_flame_strike_sigil.png");
    private static final ResourceLocation INFERNAL_FIRE = new ResourceLocation("lanlatro", "textures/entity/infernal_flame_strike_sigil.png");

    private ElementalGroundSigilRenderUtil() {
    }

    /**
     * Modes 1 and 2 select the soul and infernal images; every other value, including 0 and
     * negatives, falls back to the fire image.
     */
    public static ResourceLocation texture(int elementMode) {
        return switch (elementMode) {
            case 1 -> SOUL_FIRE;
            case 2 -> INFERNAL_FIRE;
            default -> FIRE;
        };
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffer, int elementMode, float radius, float rotation,
                              float shown, double yOffset) {
        // A zero or negative size or visibility draws nothing, and the return comes before the
        // pose push, so the stack stays balanced.
        if (radius <= 0.0F || shown <= 0.0F) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, yOffset, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(texture(elementMode)));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Visibility maps to a 0–255 alpha and is clamped, so shown above 1 saturates; for
        // example, shown 0.5 gives (int)127.5 = 127.
        int alpha = Mth.m_14045_((int) (shown * 255.0F), 0, 255);

        // The corners go around the square in order, with UVs spanning the whole texture; local y
        // stays 0, so the quad lies flat at the translated height.
        vertex(consumer, matrix, -radius, -radius, 0.0F, 0.0F, alpha);
        vertex(consumer, matrix, -radius, radius, 0.0F, 1.0F, alpha);
        vertex(consumer, matrix, radius, radius, 1.0F, 1.0F, alpha);
        vertex(consumer, matrix, radius, -radius, 1.0F, 0.0F, alpha);

        poseStack.m_85849_();
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float z, float u, float v, int alpha) {
        consumer.m_252986_(matrix, x, 0.0F, z)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }
}
