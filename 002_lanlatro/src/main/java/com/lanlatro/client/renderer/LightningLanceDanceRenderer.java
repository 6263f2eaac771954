package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.LightningLanceDanceProjectile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws the dance lance as two crossed, full-bright quads along the projectile's heading, using
 * Iron's Spells' lightning lance texture. The lance flickers slightly in width and brightness.
 */
public class LightningLanceDanceRenderer extends EntityRenderer<LightningLanceDanceProjectile> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("irons_spellbooks", "textures/entity/lightning_lance/lightning_lance.png");
    private static final float HALF_LENGTH = 1.25F;
    private static final float HALF_WIDTH = 0.2F;

    public LightningLanceDanceRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(LightningLanceDanceProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // Yaw and pitch are blended between ticks; with these two turns the lance's +Z points
        // where the projectile faces. While it hovers, the rotation is the forced one it syncs.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_())));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTicks, -entity.f_19860_, -entity.m_146909_())));

        float age = entity.f_19797_ + partialTicks;
        // Width wobbles by up to ±10% and brightness by up to ±15%, each on its own rhythm.
        float width = HALF_WIDTH * (1.0F + Mth.m_14031_(age * 1.7F) * 0.1F);
        int brightness = (int) (255 * Mth.m_14036_(0.85F + Mth.m_14031_(age * 2.3F) * 0.15F, 0.0F, 1.0F));

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(this.m_5478_(entity)));
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // One quad lies flat in X and one stands in Y; both run the full length along Z.
        quad(consumer, matrix, normal, width, 0.0F, brightness);
        quad(consumer, matrix, normal, 0.0F, width, brightness);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    private static void quad(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float sideX, float sideY, int brightness) {
        // U runs across the quad and V along its length; the quad is written twice with opposite
        // winding so it shows from both sides.
        vertex(consumer, matrix, normal, -sideX, -sideY, -HALF_LENGTH, 0.0F, 1.0F, brightness);
        vertex(consumer, matrix, normal, sideX, sideY, -HALF_LENGTH, 1.0F, 1.0F, brightness);
        vertex(consumer, matrix, normal, sideX, sideY, HALF_LENGTH, 1.0F, 0.0F, brightness);
        vertex(consumer, matrix, normal, -sideX, -sideY, HALF_LENGTH, 0.0F, 0.0F, brightness);
        vertex(consumer, matrix, normal, -sideX, -sideY, HALF_LENGTH, 0.0F, 0.0F, brightness);
        vertex(consumer, matrix, normal, sideX, sideY, HALF_LENGTH, 1.0F, 0.0F, brightness);
        vertex(consumer, matrix, normal, sideX, sideY, -HALF_LENGTH, 1.0F, 1.0F, brightness);
        vertex(consumer, matrix, normal, -sideX, -sideY, -HALF_LENGTH, 0.0F, 1.0F, brightness);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int brightness) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(brightness, brightness, brightness, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(LightningLanceDanceProjectile entity) {
        return TEXTURE;
    }
}
