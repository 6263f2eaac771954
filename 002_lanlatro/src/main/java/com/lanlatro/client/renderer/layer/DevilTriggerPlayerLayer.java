/*
 * Draws horn models on the player's head and spawns flame particles at both hands while the player
 * passes the DEVIL_TRIGGER effect check. The render method first positions the horns from the head
 * pose and picks a regular, soul or infernal variant from FireElementContext. After restoring the
 * pose, it calls spawnHandParticle once for each arm. spawnHandParticle turns the camera-relative
 * hand pose into a world position through handWorldPosition. A static map keyed by player UUID,
 * shared by every instance of this layer, holds the tick of each player's last particle burst.
 */
package com.lanlatro.client.renderer.layer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.util.FireElementContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class DevilTriggerPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public static final ResourceLocation HORNS_MODEL =
            new ResourceLocation("lanlatro", "entity/devil_trigger_horns");
    public static final ResourceLocation SOUL_HORNS_MODEL =
            new ResourceLocation("lanlatro", "entity/devil_trigger_horns_soul");
    public static final ResourceLocation INFERNAL_HORNS_MODEL =
            new ResourceLocation("lanlatro", "entity/devil_trigger_horns_infernal");
    /**
     * Stores the f_19797_ tick of each player's last flame spawn. A player with no entry reads as
     * Integer.MIN_VALUE, so the first render for that player spawns flames.
     */
    private static final Map<UUID, Integer> LAST_PARTICLE_TICK = new HashMap<>();

    public DevilTriggerPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing is drawn or spawned for a player failing the DEVIL_TRIGGER check, so
        // LAST_PARTICLE_TICK is only updated while that check holds.
        if (!player.m_21023_(ModMobEffects.DEVIL_TRIGGER.get())) {
            return;
        }

        poseStack.m_85836_();
        (this.m_117386_()).f_102808_.m_104299_(poseStack);
        // The translations around the two 180 degree turns move the horn model's origin onto the
        // head. Each step works in the frame left by the one before, so reordering them changes
        // where the horns land.
        poseStack.m_85837_(0.0D, -0.39D, -0.25D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        poseStack.m_85837_(-0.5D, -0.39375D, -0.8D);
        FireElementContext elementContext = FireElementContext.resolve(player);
        ResourceLocation modelLoc = HORNS_MODEL;
        // Soul fire is checked first, so a context reporting both soul and infernal fire gets the
        // soul horns. The particle choice below uses the same priority.
        if (elementContext.isSoulFire()) {
            modelLoc = SOUL_HORNS_MODEL;
        } else if (elementContext.isInfernalFire()) {
            modelLoc = INFERNAL_HORNS_MODEL;
        }
        BakedModel horns = Minecraft.m_91087_().m_91304_().getModel(modelLoc);
        // Drawing is skipped when the lookup yields null or the very same object as the model
        // manager's m_119409_ model.
        if (horns != null && horns != Minecraft.m_91087_().m_91304_().m_119409_()) {
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110452_(InventoryMenu.f_39692_));
            Minecraft.m_91087_().m_91289_().m_110937_()
                    .renderModel(poseStack.m_85850_(), vc, null, horns, 1.0F, 1.0F, 1.0F, packedLight,
                            OverlayTexture.f_118083_, ModelData.EMPTY, null);
        }
        // The horn offsets must be undone before the particle step, because spawnHandParticle
        // builds its hand positions from the pose stack as this layer received it.
        poseStack.m_85849_();
        // Spawn hand flames at most once per tick, even if the layer renders several times per tick
        // In first-person view the local player is only drawn by GUI previews, whose pose is not camera-relative
        if (!player.m_20145_()
                && !(player == Minecraft.m_91087_().m_91288_() && Minecraft.m_91087_().f_91066_.m_92176_().m_90612_())
                && LAST_PARTICLE_TICK.getOrDefault(player.m_20148_(), Integer.MIN_VALUE) != player.f_19797_) {
            LAST_PARTICLE_TICK.put(player.m_20148_(), player.f_19797_);
            ParticleOptions flameParticle = elementContext.isSoulFire()
                    ? ModParticles.SOUL_FLAME_ANIM_FIRE.get()
                    : elementContext.isInfernalFire() ? ModParticles.INFERNAL_FIRE_FLAME_ANIM.get() : ModParticles.FLAME_ANIM_FIRE.get();
            spawnHandParticle(poseStack, player, HumanoidArm.RIGHT, flameParticle);
            spawnHandParticle(poseStack, player, HumanoidArm.LEFT, flameParticle);
        }
    }

    private void spawnHandParticle(PoseStack poseStack, AbstractClientPlayer player, HumanoidArm arm,
                                   ParticleOptions flameParticle) {
        poseStack.m_85836_();
        this.m_117386_().m_6002_(arm, poseStack);
        // Mirrors the x offset per arm, -0.125 for the right and 0.125 for the left, with a shared
        // 0.5 along y, all in the frame that m_6002_ set up for that arm.
        poseStack.m_85837_(arm == HumanoidArm.RIGHT ? -0.125D : 0.125D, 0.5D, 0.0D);
        // The pose stack holds camera-relative coordinates, so the current camera position is
        // passed in to obtain a world position for the particle.
        Vec3 hand = handWorldPosition(poseStack.m_85850_().m_252922_(), RenderSystem.getInverseViewRotationMatrix(),
                Minecraft.m_91087_().f_91063_.m_109153_().m_90583_());
        poseStack.m_85849_();
        // Each axis gets a random jitter of (draw - 0.5) * 0.08; for example, a draw of 0.75 moves
        // that axis by 0.02.
        double spreadX = (player.m_217043_().m_188500_() - 0.5D) * 0.08D;
        double spreadY = (player.m_217043_().m_188500_() - 0.5D) * 0.08D;
        double spreadZ = (player.m_217043_().m_188500_() - 0.5D) * 0.08D;
        player.m_9236_().m_7106_(flameParticle, hand.f_82479_ + spreadX, hand.f_82480_ + spreadY, hand.f_82481_ + spreadZ,
                0.0D, 0.015D, 0.0D);
    }

    // Converts a camera-relative render pose into a world position
    static Vec3 handWorldPosition(Matrix4f handPose, Matrix3f inverseViewRotation, Vec3 cameraPosition) {
        // Transforming the zero vector keeps only the pose's translation, which is the hand's
        // offset from the camera. Rotating it by the inverse view rotation and adding the camera
        // position gives world coordinates: translation (0, 1, 2), an identity rotation and camera
        // (10, 64, 5) give (10, 65, 7).
        Vector3f hand = handPose.transformPosition(new Vector3f());
        inverseViewRotation.transform(hand);
        return cameraPosition.m_82520_(hand.x(), hand.y(), hand.z());
    }
}
