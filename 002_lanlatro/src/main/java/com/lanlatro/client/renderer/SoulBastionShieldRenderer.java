/*
 * Draws a shield model for SoulBastionShieldEntity, choosing one of two textures by entity.isRed()
 * and fading the model out as entity.getAnimationProgress rises. After its own model pass, m_7392_
 * hands the same arguments to the inherited m_7392_.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.SoulBastionShieldModel;
import com.lanlatro.entity.SoulBastionShieldEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class SoulBastionShieldRenderer extends EntityRenderer<SoulBastionShieldEntity> {
    private static final ResourceLocation BASE = new ResourceLocation("legendary_monsters", "textures/entity/posessed_paladin/soul_shield.png");
    private static final ResourceLocation RED = new ResourceLocation("legendary_monsters", "textures/entity/posessed_paladin/soul_shield_red.png");
    private final SoulBastionShieldModel<SoulBastionShieldEntity> model;

    public SoulBastionShieldRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new SoulBastionShieldModel<>(context.m_174023_(SoulBastionShieldModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(SoulBastionShieldEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        // The same 1.75 factor goes on all three axes, and it is applied before the rotations and
        // the -1.5 shift that follow.
        float scale = 1.75F;
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_() + 180.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        poseStack.m_85837_(0.0D, -1.5D, 0.0D);
        // Alpha starts from 1 minus the progress, with m_14036_ given bounds 0 and 1. Progress
        // 0.25 gives 0.75, and progress 0 gives 1.
        float alpha = Mth.m_14036_(1.0F - entity.getAnimationProgress(partialTick), 0.0F, 1.0F);
        // The render type takes its texture from m_5478_, so the red or base texture chosen below
        // is the one the model is drawn with.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(this.m_5478_(entity)));
        // The color multipliers stay at 1 and only alpha changes. The overlay is the fixed
        // OverlayTexture.f_118083_ on every frame.
        this.model.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, alpha);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /**
     * Returns RED when entity.isRed() is true and BASE otherwise. Both textures are in the
     * legendary_monsters namespace.
     */
    @Override
    public ResourceLocation m_5478_(SoulBastionShieldEntity entity) {
        return entity.isRed() ? RED : BASE;
    }
}
