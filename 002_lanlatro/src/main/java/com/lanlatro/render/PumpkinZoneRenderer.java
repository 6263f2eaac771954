/*
 * Renders a zone entity as seven item pumpkins scattered inside its radius, each with a
 * camera-facing glow. Positions come from fixed angle, distance and scale tables, rotated by a
 * phase derived from the entity id so that separate zones differ. A 20-tick cycle gives each
 * pumpkin a swell-and-shake warning before every cycle boundary and a burst right after it. A
 * staggered reveal and an end-of-life fade raise and sink the pumpkins. The loop reads all three
 * tables with one index, so they must stay the same length.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.PumpkinZoneEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;

public class PumpkinZoneRenderer extends EntityRenderer<PumpkinZoneEntity> {
    private static final ResourceLocation RADIAL_GLOW = new ResourceLocation("lanlatro", "textures/entity/radial_glow.png");
    /**
     * These are parallel tables: degrees around the center, distance as a fraction of the radius,
     * and base item scale.
     */
    private static final float[] ANGLES = {12.0F, 63.0F, 116.0F, 171.0F, 224.0F, 278.0F, 329.0F};
    private static final float[] DISTANCES = {0.42F, 0.72F, 0.57F, 0.81F, 0.49F, 0.76F, 0.63F};
    private static final float[] SCALES = {0.82F, 0.66F, 0.74F, 0.62F, 0.78F, 0.68F, 0.72F};

    public PumpkinZoneRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(PumpkinZoneEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        float life = entity.getLifeProgress(partialTick);
        // The zone stays at full strength until the last 16% of its life, then falls linearly to
        // 0; for example, life 0.92 gives 0.08 / 0.16 = 0.5.
        float zoneFade = Mth.m_14036_((1.0F - life) / 0.16F, 0.0F, 1.0F);
        float tick = age % 20.0F;
        float beforePulse = 20.0F - tick;
        // warn climbs over the last 8 ticks of each 20-tick cycle; at tick 16, beforePulse is 4,
        // giving (8 - 4) / 8 = 0.5 before smoothing.
        float warn = smooth(Mth.m_14036_((8.0F - beforePulse) / 8.0F, 0.0F, 1.0F));
        // strike is 1 at the cycle start and decays to 0 by tick 7; warn stays 0 until tick 12, so
        // the two never overlap.
        float strike = 1.0F - smooth(Mth.m_14036_(tick / 7.0F, 0.0F, 1.0F));
        // The id times 37, modulo 360, gives each zone its own starting angle; for example, id 10
        // gives 10 degrees.
        float phase = (entity.m_19879_() * 37) % 360;
        int[] color = getColor(entity);

        for (int i = 0; i < ANGLES.length; i++) {
            // Each pumpkin starts 1.15 ticks after the previous one and takes 9 ticks to fully
            // appear; pumpkins with near-zero life are skipped, glow included.
            float reveal = Mth.m_14036_((age - i * 1.15F) / 9.0F, 0.0F, 1.0F);
            float pumpkinLife = reveal * zoneFade;
            if (pumpkinLife <= 0.001F) {
                continue;
            }

            double angle = Math.toRadians(ANGLES[i] + phase);
            float distance = entity.getRadius() * DISTANCES[i];
            double x = Math.cos(angle) * distance;
            double z = Math.sin(angle) * distance;
            // This is the depth below the rest height: up to 0.72 while emerging and up to 0.42
            // while the zone fades out.
            float emergeFloat = (1.0F - reveal) * 0.72F + (1.0F - zoneFade) * 0.42F;
            float base = SCALES[i] * (0.84F + pumpkinLife * 0.16F);
            // A warning widens and slightly flattens the pumpkin, while a strike stretches it both
            // outward and upward.
            float xz = base * (1.0F + warn * 0.24F + strike * 0.58F);
            float y = base * (1.0F - warn * 0.12F + strike * 0.72F);
            // Lifting by half the vertical scale keeps the raised center in step with the
            // stretched height, plus a 0.015 margin.
            float sink = y * 0.5F + 0.015F;
            // This yaw turns each pumpkin toward the zone center, since (-x, -z) points from the
            // pumpkin back to the origin.
            float headingLook = (float) Math.toDegrees(Math.atan2(-x, -z));
            // The shake is zero except during a warning or strike, reaching up to 14 degrees in a
            // warning and 18 in a strike.
            float jitter = Mth.m_14031_(age * 2.65F + i * 0.91F) * warn * 14.0F
                    + Mth.m_14031_(age * 1.45F + i) * strike * 18.0F;

            renderPumpkin(entity, poseStack, buffer, x, sink - emergeFloat, z, headingLook, jitter, xz, y, age, i);
            // At full life the glow alpha is 55 at rest, up to 160 in a warning and up to 255 in a
            // strike; renderGlow skips non-positive values and vertex clamps the rest.
            renderGlow(poseStack, buffer, x, sink - emergeFloat, z, base * (0.82F + warn * 0.58F + strike * 1.28F), color, (int)(pumpkinLife * (55.0F + warn * 105.0F + strike * 200.0F)));
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Every pumpkin uses a fixed light value, and the seed is the id plus index, so pumpkins in
     * one zone get different seeds.
     */
    private static void renderPumpkin(PumpkinZoneEntity entity, PoseStack poseStack, MultiBufferSource buffer, double x, double y, double z, float headingLook, float jitter, float xz, float height, float age, int index) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(headingLook + jitter));
        // Small per-pumpkin lean that sways over time
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(age * 0.17F + index * 0.83F) * 3.5F + jitter * 0.35F));
        poseStack.m_85841_(xz, height, xz);
        Minecraft.m_91087_().m_91291_().m_269128_(
                Items.f_42055_.m_7968_(), ItemDisplayContext.FIXED, 15728880,
                OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_() + index
        );
        poseStack.m_85849_();
    }

    private void renderGlow(PoseStack poseStack, MultiBufferSource buffer, double x, double y, double z, float size, int[] color, int alpha) {
        // A non-positive alpha returns before the pose push, keeping the stack balanced.
        if (alpha <= 0) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_252781_(f_114476_.m_253208_());
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(RADIAL_GLOW));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        vertex(consumer, matrix, -size, -size, 0.0F, 0.0F, 1.0F, color, alpha);
        vertex(consumer, matrix, size, -size, 0.0F, 1.0F, 1.0F, color, alpha);
        vertex(consumer, matrix, size, size, 0.0F, 1.0F, 0.0F, color, alpha);
        vertex(consumer, matrix, -size, size, 0.0F, 0.0F, 0.0F, color, alpha);
        poseStack.m_85849_();
    }

    /**
     * Returns RGB only, because alpha is computed per pumpkin from the strike cycle.
     */
    private static int[] getColor(PumpkinZoneEntity entity) {
        if (entity.isSoulFire()) return new int[]{45, 226, 255};
        if (entity.isInfernalFire()) return new int[]{128, 232, 49};
        return new int[]{255, 122, 22};
    }

    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, int[] color, int alpha) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(color[0], color[1], color[2], Mth.m_14045_(alpha, 0, 255))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PumpkinZoneEntity entity) {
        // The item model brings its own texture, so this returns only the glow image.
        return RADIAL_GLOW;
    }
}
