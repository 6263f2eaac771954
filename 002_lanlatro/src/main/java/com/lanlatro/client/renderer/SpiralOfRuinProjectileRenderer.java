/*
 * Draws SpiralOfRuinProjectileEntity with the trident model at alpha 0.5, scaled by 1.5 and turned
 * by two angles derived with partialTicks. The texture chosen by isRedSoul() both builds the
 * render type and is returned from m_5478_. Blending is switched on only around the model's draw
 * call.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.SpiralOfRuinTridentModel;
import com.lanlatro.entity.SpiralOfRuinProjectileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class SpiralOfRuinProjectileRenderer extends EntityRenderer<SpiralOfRuinProjectileEntity> {
    private static final ResourceLocation NORMAL = new ResourceLocation("legendary_monsters", "textures/entity/posessed_paladin/layer/possessed_paladin_trident_layer.png");
    private static final ResourceLocation RED = new ResourceLocation("legendary_monsters", "textures/entity/posessed_paladin/layer/possessed_paladin_trident_red_layer.png");
    /**
     * The model is built once in the constructor and shared by every projectile this renderer
     * draws.
     */
    private final SpiralOfRuinTridentModel model;

    public SpiralOfRuinProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new SpiralOfRuinTridentModel(context.m_174023_(SpiralOfRuinTridentModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(SpiralOfRuinProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        // Both angles come from Mth.m_14179_ with partialTicks and a pair of entity values. The
        // second pair is negated before the call, so that rotation runs opposite to the entity's
        // own values.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_())));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTicks, -entity.f_19860_, -entity.m_146909_())));
        // The scale comes after both rotations, so it applies in the turned frame.
        poseStack.m_85841_(1.5F, 1.5F, 1.5F);
        // enableBlend has to come before the draw and disableBlend right after it. This way the
        // 0.5 alpha below is blended, and later rendering does not inherit blending from this
        // call.
        RenderSystem.enableBlend();
        // ItemRenderer.m_115222_ is given the model's render type for the chosen texture and two
        // false flags.
        VertexConsumer consumer = ItemRenderer.m_115222_(buffers, this.model.m_103119_(this.m_5478_(entity)), false, false);
        this.model.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 0.5F);
        RenderSystem.disableBlend();
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SpiralOfRuinProjectileEntity entity) {
        return entity.isRedSoul() ? RED : NORMAL;
    }
}
