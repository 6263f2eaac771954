/*
 * Draws a wing model on the player's body while the player has the WINGED_RUIN or RED_SOUL effect.
 * When both are present, WINGED_RUIN takes priority and drives the wing animation from the
 * effect's remaining value. RED_SOUL alone drives the animation from the time since activation, a
 * pose state picked by resolveState and a fade-in progress. Either way, the pose is then moved by
 * the offsets, rotations and scale read from RedSoulWingTransform before the model is drawn.
 */
package com.lanlatro.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.RedSoulWingTransform;
import com.lanlatro.client.model.WingedRuinWingsModel;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

public class WingedRuinPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_(
            "legendary_monsters",
            "textures/entity/posessed_paladin/layer/possessed_paladin_wings_red_layer.png");
    /**
     * Holds the tick at which each player's RED_SOUL display began and is shared by all instances.
     * An entry is dropped on any render where RED_SOUL is absent, so a later activation restarts
     * the hide and fade timing.
     */
    private static final Map<UUID, Integer> RED_SOUL_START_TICKS = new HashMap<>();
    private final WingedRuinWingsModel model;

    public WingedRuinPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet modelSet) {
        super(parent);
        this.model = new WingedRuinWingsModel(modelSet.m_171103_(WingedRuinWingsModel.LAYER_LOCATION));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        MobEffectInstance effect = player.m_21124_(ModMobEffects.WINGED_RUIN.get());
        boolean redSoul = player.m_21023_(ModMobEffects.RED_SOUL.get());
        if (!redSoul) {
            RED_SOUL_START_TICKS.remove(player.m_20148_());
        }
        if (effect == null && !redSoul) {
            return;
        }

        if (effect != null) {
            // Counts up from 73 as the effect's m_19557_ value falls: a value of 70 with a
            // partialTick of 0.5 gives an elapsed time of 3.5.
            float elapsed = 73 - effect.m_19557_() + partialTick;
            this.model.setupAnimation(elapsed);
        } else {
            // The first render with RED_SOUL and no stored entry records the current tick, so
            // activation time is measured from when this layer first saw the effect.
            int startTick = RED_SOUL_START_TICKS.computeIfAbsent(player.m_20148_(), ignored -> player.f_19797_);
            float activationElapsed = player.f_19797_ - startTick + partialTick;
            // Wings stay hidden for the first ticks of the red soul activation, then fade in
            if (activationElapsed < 9.0F) {
                return;
            }
            // Progress rises linearly from 0 to 1 over the 5 ticks after the 9-tick delay. At an
            // activationElapsed of 11.5 it is 0.5, and from 14 onward it is capped at 1.
            float activationProgress = Math.min(1.0F, (activationElapsed - 9.0F) / 5.0F);
            boolean casting = MagicData.getPlayerMagicData(player).isCasting();
            RedSoulWingTransform.WingState state = resolveState(player, limbSwingAmount, casting);
            this.model.setupRedSoulAnimation(ageInTicks + partialTick, state, activationProgress);
        }

        poseStack.m_85836_();
        this.m_117386_().f_102810_.m_104299_(poseStack);
        poseStack.m_252880_(RedSoulWingTransform.x(), RedSoulWingTransform.y(), RedSoulWingTransform.z());
        poseStack.m_252781_(Axis.f_252529_.m_252977_(RedSoulWingTransform.rotX()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(RedSoulWingTransform.rotY()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(RedSoulWingTransform.rotZ()));
        float scale = RedSoulWingTransform.scale();
        poseStack.m_85841_(scale, scale, scale);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(TEXTURE));
        // Passes the fixed light value 15728880 instead of packedLight, so the wings' lighting
        // does not follow the player's surroundings, and draws them at alpha 0.5.
        this.model.m_7695_(poseStack, consumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 0.5F);
        poseStack.m_85849_();
    }

    /**
     * A preview state other than AUTO overrides everything else. Otherwise the checks run in the
     * order CAST, CROUCH, AIR, SPRINT, so a player who is both sprinting and casting gets CAST.
     */
    private static RedSoulWingTransform.WingState resolveState(AbstractClientPlayer player, float limbSwingAmount, boolean casting) {
        RedSoulWingTransform.WingState preview = RedSoulWingTransform.previewState();
        if (preview != RedSoulWingTransform.WingState.AUTO) {
            return preview;
        }
        if (casting) return RedSoulWingTransform.WingState.CAST;
        if (player.m_6047_()) return RedSoulWingTransform.WingState.CROUCH;
        if (!player.m_20096_()) return RedSoulWingTransform.WingState.AIR;
        if (player.m_20142_()) return RedSoulWingTransform.WingState.SPRINT;
        // Movement at or below 0.08 counts as standing: a limbSwingAmount of 0.05 yields IDLE,
        // while 0.1 yields WALK.
        return limbSwingAmount > 0.08F ? RedSoulWingTransform.WingState.WALK : RedSoulWingTransform.WingState.IDLE;
    }
}
