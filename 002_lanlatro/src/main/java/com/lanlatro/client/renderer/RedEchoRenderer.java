/*
 * Draws a red echo of a player: a player model wearing the owner's skin, a red-tinted body layer,
 * red wings placed relative to the body, and then any Iron's Spellbooks spell visuals from the
 * synced spell data. The owner is looked up by UUID in the client world each time the texture or
 * arm style is needed. When the entity has no owner id, its own UUID is used instead. Two player
 * models are kept, and f_115290_ is pointed at the slim or classic one before each draw.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.RedSoulWingTransform;
import com.lanlatro.client.model.WingedRuinWingsModel;
import com.lanlatro.entity.RedEchoEntity;

import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class RedEchoRenderer extends MobRenderer<RedEchoEntity, PlayerModel<RedEchoEntity>> {
    private static final ResourceLocation WING_TEXTURE = new ResourceLocation("legendary_monsters", "textures/entity/posessed_paladin/layer/possessed_paladin_wings_red_layer.png");

    private final PlayerModel<RedEchoEntity> classicModel;
    private final PlayerModel<RedEchoEntity> slimModel;

    public RedEchoRenderer(EntityRendererProvider.Context context) {
        // The classic model (flag false) is handed to the superclass and then saved in
        // classicModel, so swapping f_115290_ later never loses it. The slim model is built with
        // flag true.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.0F);
        this.classicModel = this.f_115290_;
        this.slimModel = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        // The layers are registered in this order, body first and then wings.
        m_115326_(new EchoBodyLayer(this));
        m_115326_(new EchoWingLayer(this, context));
    }

    @Override
    protected boolean m_5933_(RedEchoEntity entity) {
        return false;
    }

    @Override
    public ResourceLocation m_5478_(RedEchoEntity entity) {
        // If the owner is not found as an AbstractClientPlayer in the client world, a default skin
        // is picked from the same UUID. Texture choice therefore stays stable for a given owner
        // id.
        UUID ownerId = entity.getOwnerId().orElse(entity.m_20148_());
        Player owner = findOwner(ownerId);
        return owner instanceof AbstractClientPlayer clientPlayer
                ? clientPlayer.m_108560_()
                : DefaultPlayerSkin.m_118627_(ownerId);
    }

    @Override
    public void m_7392_(RedEchoEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The swap has to happen before the super call, because that call draws with whatever
        // model f_115290_ holds at that moment.
        this.f_115290_ = isSlim(entity) ? slimModel : classicModel;
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        SpellRenderingHelper.renderSpellHelper(ClientMagicData.getSyncedSpellData(entity), entity, poseStack, buffer, partialTick);
    }

    private boolean isSlim(RedEchoEntity entity) {
        UUID ownerId = entity.getOwnerId().orElse(entity.m_20148_());
        Player owner = findOwner(ownerId);
        if (owner instanceof AbstractClientPlayer clientPlayer) {
            // Only the exact string "slim" selects the slim model. When the owner is not loaded,
            // the entity's own usesSlimModel flag decides.
            return "slim".equals(clientPlayer.m_108564_());
        }
        return entity.usesSlimModel();
    }

    private static Player findOwner(UUID ownerId) {
        // Returns null when Minecraft.m_91087_().f_91073_ is null. Both callers handle null
        // through their instanceof checks and fall back to defaults.
        return Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_46003_(ownerId);
    }

    /**
     * Draws the parent's current model a second time with the renderer's skin texture, colour
     * factors 1.0, 0.08, 0.1 and 0.72, and the fixed light LightTexture.f_109886_ instead of
     * packedLight.
     */
    private static final class EchoBodyLayer extends RenderLayer<RedEchoEntity, PlayerModel<RedEchoEntity>> {
        private final RedEchoRenderer renderer;

        private EchoBodyLayer(RedEchoRenderer parent) {
            super(parent);
            this.renderer = parent;
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, RedEchoEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(this.renderer.m_5478_(entity)));
            this.m_117386_().m_7695_(poseStack, consumer, LightTexture.f_109886_, OverlayTexture.f_118083_, 1.0F, 0.08F, 0.1F, 0.72F);
        }
    }

    private static final class EchoWingLayer extends RenderLayer<RedEchoEntity, PlayerModel<RedEchoEntity>> {
        private final WingedRuinWingsModel wings;

        private EchoWingLayer(RenderLayerParent<RedEchoEntity, PlayerModel<RedEchoEntity>> parent, EntityRendererProvider.Context context) {
            super(parent);
            this.wings = new WingedRuinWingsModel(context.m_174023_(WingedRuinWingsModel.LAYER_LOCATION));
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, RedEchoEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Poses the wings on every frame from ageInTicks with the CAST state and factor 1.0F,
            // before any transform is applied.
            this.wings.setupRedSoulAnimation(ageInTicks, RedSoulWingTransform.WingState.CAST, 1.0F);
            poseStack.m_85836_();
            // Applying m_104299_ of the parent model's f_102810_ part first means the
            // RedSoulWingTransform offsets below are measured from that part's placement.
            this.m_117386_().f_102810_.m_104299_(poseStack);

            // The order is offset, then three turns in a fixed order, then a uniform scale.
            // Reordering these steps would move the wings, because rotations do not commute.
            poseStack.m_252880_(RedSoulWingTransform.x(), RedSoulWingTransform.y(), RedSoulWingTransform.z());
            poseStack.m_252781_(Axis.f_252529_.m_252977_(RedSoulWingTransform.rotX()));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(RedSoulWingTransform.rotY()));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(RedSoulWingTransform.rotZ()));

            float scale = RedSoulWingTransform.scale();
            poseStack.m_85841_(scale, scale, scale);

            VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(WING_TEXTURE));
            // Uses the same fixed light as the body layer, with slightly different colour factors
            // of 1.0, 0.18, 0.16 and 0.72.
            this.wings.m_7695_(poseStack, consumer, LightTexture.f_109886_, OverlayTexture.f_118083_, 1.0F, 0.18F, 0.16F, 0.72F);
            poseStack.m_85849_();
        }
    }
}
