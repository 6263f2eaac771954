/*
 * Draws a charge beam entity as a tall square column of textured quads that starts wide and
 * narrows over its first 15 ticks while its colour fades in. Four pairs of faces are placed around
 * the vertical axis by turning the pose a quarter turn after each pair. Each pair is an outer
 * coloured face and a narrower, whitened inner face. The texture coordinates scroll with the
 * entity's age.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.ElementalChargeBeamEntity;

import io.redspace.ironsspellbooks.render.RenderHelper;
import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ElementalChargeBeamRenderer extends EntityRenderer<ElementalChargeBeamEntity> {
    /**
     * The beam starts MAX_WIDTH wide and shrinks toward MIN_WIDTH as its age nears 15 ticks;
     * BEAM_HEIGHT is the column height.
     */
    private static final float MAX_WIDTH = 2.5f;
    private static final float MIN_WIDTH = 0.005f;
    private static final float BEAM_HEIGHT = 250;

    public ElementalChargeBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public boolean m_5523_(ElementalChargeBeamEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    @Override
    public void m_7392_(ElementalChargeBeamEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        float weirdRotationThing = entity.f_19797_ + partialTick;
        // Texture scroll offset in 0 to 1 from age: at age 2.5, -0.5 minus floor(-0.25) = -1 gives
        // 0.5, so v runs from -0.5 to 0.5 and the texture repeats once along the column.
        float v = Mth.m_14187_(-weirdRotationThing % 10 * 0.2f - Mth.m_14143_(-weirdRotationThing % 10 * 0.1f));
        float v1 = -1.0f + v;

        float totalAge = 15;
        float t = entity.f_19797_ + partialTick;
        float progress = Mth.m_14036_(t / totalAge, 0.0f, 1.0f);
        // Squaring makes the narrowing slow at first: at age 7.5, 0.5 becomes 0.25 and the width
        // is 2.5 - 0.25 * 2.495, about 1.876.
        progress = progress * progress;


        float width = Mth.m_14179_(progress, MAX_WIDTH, MIN_WIDTH);

        int color = entity.getColor();
        // Colour is read as 0xRRGGBB and scaled by progress below, so the beam starts black and
        // reaches full colour at 15 ticks.
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        VertexConsumer vertexconsumer = buffer.m_6299_(RenderHelper.CustomerRenderType.magic(SpellRenderingHelper.BEACON));

        for (int i = 0; i < 4; i++) {
            ElementalChargeBeamRenderer.drawFace(poseStack, vertexconsumer, width * 0.5f, v1, v, r * progress, g * progress, b * progress);
            // Inner core at half the outer width, with its colour pushed 28% toward white.
            ElementalChargeBeamRenderer.drawFace(poseStack, vertexconsumer, width * 0.25f, v1, v, Mth.m_14179_(0.28f, r, 1) * progress, Mth.m_14179_(0.28f, g, 1) * progress, Mth.m_14179_(0.28f, b, 1) * progress);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0f));
        }

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * One quad in the plane x = -width, spanning z from -width to width and y from 0 to
     * BEAM_HEIGHT, with u across the face and v along the column.
     */
    private static void drawFace(PoseStack poseStack, VertexConsumer builder, float width, float v1, float v2, float red, float green, float blue) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        vertex(builder, pose, normal, -width, 0, -width, 0, v1, red, green, blue);
        vertex(builder, pose, normal, -width, 0, width, 1, v1, red, green, blue);
        vertex(builder, pose, normal, -width, BEAM_HEIGHT, width, 1, v2, red, green, blue);
        vertex(builder, pose, normal, -width, BEAM_HEIGHT, -width, 0, v2, red, green, blue);
    }

    private static void vertex(VertexConsumer builder, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v, float red, float green, float blue) {
        // Full-bright light and alpha fixed at 1, so any fading comes only from the scaled RGB.
        builder.m_252986_(pose, x, y, z)
                .m_85950_(red, green, blue, 1.0f)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(ElementalChargeBeamEntity entity) {
        return SpellRenderingHelper.BEACON;
    }
}
