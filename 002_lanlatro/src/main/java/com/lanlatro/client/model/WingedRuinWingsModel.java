/*
 * Builds, poses and draws a plain Minecraft wing mesh: two root wings, each carrying a child edge
 * panel. createBodyLayer defines the mesh baked under LAYER_LOCATION, and the constructor looks
 * the parts up by those same names, so the names must stay in sync. A caller poses the parts with
 * setupAnimation (a timed one-shot sequence) or setupRedSoulAnimation (a state-driven loop) before
 * rendering. Both reset every part first, so the last call before rendering decides the pose.
 */
package com.lanlatro.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanlatro.client.RedSoulWingTransform;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class WingedRuinWingsModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.m_214293_("lanlatro", "winged_ruin_wings"), "main");

    private final ModelPart rightWing;
    private final ModelPart rightEdge;
    private final ModelPart leftWing;
    private final ModelPart leftEdge;

    public WingedRuinWingsModel(ModelPart root) {
        super(RenderType::m_234338_);
        this.rightWing = root.m_171324_("RightWing");
        this.rightEdge = this.rightWing.m_171324_("RightWingEdge");
        this.leftWing = root.m_171324_("LeftWing");
        this.leftEdge = this.leftWing.m_171324_("LeftWingEdge");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The cube has zero X width, so each wing is a flat panel 33 tall and 25 deep. The baked
        // yaw of -1.3963 (about -80 degrees) swings it out to the side.
        PartDefinition rightwing = partdefinition.m_171599_("RightWing",
                CubeListBuilder.m_171558_().m_171514_(0, 96)
                        .m_171488_(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 25.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.1744F, 2.7874F, 0.0F, -1.3963F, 0.0F));

        // The edge is pivoted at z = 25, the far end of its parent panel, so changing its yaw
        // bends it like a hinge at the wing tip.
        rightwing.m_171599_("RightWingEdge",
                CubeListBuilder.m_171558_().m_171514_(0, 127)
                        .m_171488_(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 33.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, 25.0F));

        // The left wing reuses the right wing's texture region and dimensions, with the opposite
        // baked yaw of +1.3963.
        PartDefinition leftwing = partdefinition.m_171599_("LeftWing",
                CubeListBuilder.m_171558_().m_171514_(0, 96).m_171480_()
                        .m_171488_(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 25.0F, new CubeDeformation(0.0F)).m_171555_(false),
                PartPose.m_171423_(0.0F, -0.1744F, 2.7874F, 0.0F, 1.3963F, 0.0F));

        leftwing.m_171599_("LeftWingEdge",
                CubeListBuilder.m_171558_().m_171514_(0, 127).m_171480_()
                        .m_171488_(0.0F, -14.5F, 0.0F, 0.0F, 33.0F, 33.0F, new CubeDeformation(0.0F)).m_171555_(false),
                PartPose.m_171419_(0.0F, 0.0F, 25.0F));

        // The texture sheet is 256 by 256, so the offsets at rows 96 and 127 plus the panel sizes
        // must fit inside it.
        return LayerDefinition.m_171565_(meshdefinition, 256, 256);
    }

    public void setupAnimation(float ageInTicks) {
        // Resetting first keeps values from the previous frame or from the other animation method
        // from carrying over. Past tick 58 no branch runs, so the wings stay in this baked pose.
        this.rightWing.m_233569_();
        this.rightEdge.m_233569_();
        this.leftWing.m_233569_();
        this.leftEdge.m_233569_();

        // In the opening phase (ticks 0 to 12), open eases over the first 8 ticks and then holds
        // at 1. At tick 4, open = smooth(0.5) = 0.5, so the right yaw is -1.3963 - 0.475 plus a
        // flap of amplitude 0.24.
        if (ageInTicks < 12.0F) {
            float open = smooth(ageInTicks / 8.0F);
            float flap = Mth.m_14031_(ageInTicks * 0.72F) * 0.24F;
            applyMirrored(
                    -1.3963F - open * 0.95F + flap,
                    1.3963F + open * 0.95F - flap,
                    -open * 1.95F,
                    open * 1.95F,
                    -open * 0.42F,
                    open * 0.42F);
            this.rightEdge.f_104204_ = -open * 1.96F;
            this.leftEdge.f_104204_ = open * 1.96F;
        } else if (ageInTicks < 26.0F) {
            // In the hold phase (ticks 12 to 26), the wings stay spread at a yaw of ±2.15 with a
            // flap of amplitude 0.28. The edges follow the flap at half its weight.
            float flap = Mth.m_14031_((ageInTicks - 12.0F) * 0.55F) * 0.28F;
            applyMirrored(
                    -2.15F + flap,
                    2.15F - flap,
                    -0.35F,
                    0.35F,
                    -0.18F,
                    0.18F);
            this.rightEdge.f_104204_ = -1.35F - flap * 0.5F;
            this.leftEdge.f_104204_ = 1.35F + flap * 0.5F;
        } else if (ageInTicks < 42.0F) {
            // In the fold phase (ticks 26 to 42), fold eases over 8 ticks and then holds. Yaw
            // starts at the hold phase's ±2.15, and pitch goes to -2.1523 on both wings, not
            // mirrored, while yaw and roll are mirrored.
            float fold = smooth((ageInTicks - 26.0F) / 8.0F);
            this.rightWing.f_104203_ = Mth.m_14179_(fold, 0.0F, -2.1523F);
            this.leftWing.f_104203_ = Mth.m_14179_(fold, 0.0F, -2.1523F);
            this.rightWing.f_104204_ = Mth.m_14179_(fold, -2.15F, -0.1654F);
            this.leftWing.f_104204_ = Mth.m_14179_(fold, 2.15F, 0.1654F);
            this.rightWing.f_104205_ = Mth.m_14179_(fold, -0.18F, 1.9715F);
            this.leftWing.f_104205_ = Mth.m_14179_(fold, 0.18F, -1.9715F);
            this.rightEdge.f_104204_ = -1.309F;
            this.leftEdge.f_104204_ = 1.309F;
        } else if (ageInTicks < 58.0F) {
            // In the release phase (ticks 42 to 58), burst falls from 1 to 0, so the wings ease
            // back to their baked yaw with zero roll and pitch. At tick 50, burst = 0.5 and the
            // right yaw is -1.921.
            float burst = 1.0F - smooth((ageInTicks - 42.0F) / 16.0F);
            applyMirrored(
                    -1.3963F - burst * 1.05F,
                    1.3963F + burst * 1.05F,
                    -burst * 1.2F,
                    burst * 1.2F,
                    -burst * 0.35F,
                    burst * 0.35F);
            this.rightEdge.f_104204_ = -burst * 1.57F;
            this.leftEdge.f_104204_ = burst * 1.57F;
        }
    }

    public void setupRedSoulAnimation(float ageInTicks, RedSoulWingTransform.WingState state, float activationProgress) {
        this.rightWing.m_233569_();
        this.rightEdge.m_233569_();
        this.leftWing.m_233569_();
        this.leftEdge.m_233569_();

        // At an activationProgress of 0, every rotation becomes 0 rather than the baked pose,
        // because applyMirrored overwrites all three axes.
        float open = smooth(activationProgress);
        RedSoulWingTransform.WingPose pose = RedSoulWingTransform.pose(state);
        boolean fast = state == RedSoulWingTransform.WingState.SPRINT
                || state == RedSoulWingTransform.WingState.AIR;
        boolean casting = state == RedSoulWingTransform.WingState.CAST;
        // SPRINT and AIR flap at speed 0.34 and amplitude 0.24, CAST at 0.28 and 0.20, and any
        // other state at 0.16 and 0.11.
        float flapSpeed = fast ? 0.34F : casting ? 0.28F : 0.16F;
        float flapAmount = fast ? 0.24F : casting ? 0.20F : 0.11F;
        float flap = Mth.m_14031_(ageInTicks * flapSpeed) * flapAmount;

        // The flap is added before scaling by open, so it fades in together with the activation.
        float yOpen = (pose.y() + flap) * open;
        float zOpen = pose.z() * open;
        float xOpen = pose.x() * open;

        applyMirrored(
                yOpen,
                -yOpen,
                zOpen,
                -zOpen,
                xOpen,
                -xOpen);

        this.rightEdge.f_104204_ = (pose.edgeY() - flap * 0.3F) * open;
        // The left edge is read from the right edge's value just assigned above, so these two
        // lines must stay in this order.
        this.leftEdge.f_104204_ = -this.rightEdge.f_104204_;
    }

    /**
     * Parameters come in right/left pairs in the order yaw, roll, pitch, not x, y, z.
     */
    private void applyMirrored(float rightY, float leftY, float rightZ, float leftZ, float rightX, float leftX) {
        this.rightWing.f_104204_ = rightY;
        this.leftWing.f_104204_ = leftY;
        this.rightWing.f_104205_ = rightZ;
        this.leftWing.f_104205_ = leftZ;
        this.rightWing.f_104203_ = rightX;
        this.leftWing.f_104203_ = leftX;
    }

    // Smoothstep easing of the value clamped to [0, 1].
    private static float smooth(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        // For example, smooth(0.25) = 0.0625 × 2.5 = 0.15625. Clamping lets a phase ease over its
        // first 8 ticks and then hold at 1.
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Only the two roots are drawn; each edge is rendered as a child through its wing's
        // transform.
        this.rightWing.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftWing.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
