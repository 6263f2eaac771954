/*
 * Renders a floating, animated hand model and, from its fingertip bones, a set of textured strings
 * that run down to each target the entity holds. The render entry fades and scales the hand by
 * appear and dissolve progress, draws the model lifted 8.4 blocks, records fingertip offsets, then
 * draws the rig. Each string is a sagging, swaying polyline built from crossed quads. Intact
 * strings end in a knot above the target with two branches to its shoulders; during a break each
 * string splits into a retracting upper piece and a collapsing lower piece. threadOrigins carries
 * the fingertip offsets from the capture step to the rig pass within one frame.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanlatro.client.model.CrimsonMarionetteHandModel;
import com.lanlatro.entity.CrimsonMarionetteControllerEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3d;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CrimsonMarionetteRenderer extends GeoEntityRenderer<CrimsonMarionetteControllerEntity> {
    private static final ResourceLocation STRING_TEXTURE = new ResourceLocation("lanlatro", "textures/particle/crimson_marionette_string.png");
    /**
     * Number of straight pieces per string; more pieces give smoother sag and sway curves, and
     * each piece emits two quads.
     */
    private static final int STRING_SEGMENTS = 7;
    /**
     * stringOrigin indexes this array with target index mod 5, so the order decides which finger
     * serves which target.
     */
    private static final String[] THREAD_BONES = {"thread_tip_thumb", "thread_tip_index", "thread_tip_middle", "thread_tip_ring", "thread_tip_little"};

    /**
     * Fingertip offsets relative to the entity, cleared and refilled by captureThreadOrigins
     * before each rig pass; a bone the model lacks simply has no entry.
     */
    private final Map<String, Vec3> threadOrigins = new HashMap<>();

    public CrimsonMarionetteRenderer(EntityRendererProvider.Context manager) {
        super(manager, new CrimsonMarionetteHandModel());
        this.f_114477_ = 0;
    }

    @Override
    public RenderType getRenderType(CrimsonMarionetteControllerEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(texture);
    }

    @Override
    public Color getRenderColor(CrimsonMarionetteControllerEntity animatable, float partialTick, int packedLight) {
        // Zero until the hand has appeared or once it has fully dissolved, e.g. appear 1 and
        // dissolve 0.25 give 0.75; clamped to 0..1 before use as alpha.
        float visibility = animatable.getAppearProgress(partialTick) * (1.0F - animatable.getDissolveProgress(partialTick));
        return Color.ofRGBA(1.0F, 1.0F, 1.0F,  Mth.m_14036_(visibility, 0F, 1F)); 
    }

    @Override
    public void m_7392_(CrimsonMarionetteControllerEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float visibility = entity.getAppearProgress(partialTick) * (1.0F - entity.getDissolveProgress(partialTick));
        // Below 1% visibility nothing is drawn, neither the hand nor the strings.
        if (visibility <= 0.01F) return;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 8.4F, 0.0D);
        // The hand grows as it appears: scale 0.80 at zero visibility, 0.92 at half, 1.04 at full.
        float scale = 0.80F + 0.24F * visibility;
        poseStack.m_85841_(scale, scale, scale);
        // A fixed light value is passed in place of packedLight, so world lighting does not dim
        // the hand.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, 0xF000F0);
        poseStack.m_85849_();

        // Must run before renderPuppetRig, which reads the stored origins; it receives the same
        // scale so the strings leave the fingertips where the hand is drawn.
        captureThreadOrigins(entity, scale);
        VertexConsumer stringConsumer = buffers.m_6299_(RenderType.m_234338_(STRING_TEXTURE));
        renderPuppetRig(poseStack, stringConsumer, entity, partialTick, visibility);
    }

    private void captureThreadOrigins(CrimsonMarionetteControllerEntity entity, float modelScale) {
        Vec3 entityPosition = entity.m_20182_();
        this.threadOrigins.clear();
        for (String boneName : THREAD_BONES) {
            getGeoModel().getBone(boneName).ifPresent(bone -> {
                Vector3d worldPosition = bone.getWorldPosition();
                // Bone position minus entity position gives an offset, which is scaled and then
                // lifted by 8.4 to repeat the translate-then-scale applied to the model, because
                // the rig is drawn with the pose stack already popped.
                Vec3 animatedOffset = new Vec3(worldPosition.x - entityPosition.f_82479_, worldPosition.y - entityPosition.f_82480_, worldPosition.z - entityPosition.f_82481_)
                    .m_82490_(modelScale);
                this.threadOrigins.put(boneName, animatedOffset.m_82520_(0D, 8.4F, 0D));
            });
        }
    }

    private void renderPuppetRig(PoseStack poseStack, VertexConsumer consumer, CrimsonMarionetteControllerEntity entity,
                                 float partialTicks, float visibility) {
        // Interpolated position; every rig point, including target positions, is expressed
        // relative to it so it lines up with the pose stack's entity origin.
        Vec3 entityPosition = entity.m_20318_(partialTicks);
        float age = entity.getVisualAge(partialTicks);
        float tension = entity.getTensionProgress(partialTicks);
        float breakProgress = entity.getBreakProgress(partialTicks);

        // One string per target slot; null targets and slots with engage progress at or below
        // 0.002 draw nothing.
        for (int i = 0; i < entity.getTargetCount(); i++) {
            LivingEntity target = entity.getTarget(i);
            if (target == null) continue;

            float engaged = entity.getEngageProgress(i, partialTicks);
            if (engaged <= 0.002F) continue;

            Vec3 start = stringOrigin(i);
            Vec3 targetBase = target.m_20318_(partialTicks).m_82546_(entityPosition);
            // The knot floats just above the head: a 1.8-tall target gets it at 1.8*1.06+0.34 =
            // 2.248 above its feet.
            double knotHeight = target.m_20206_() * 1.06D + 0.34D;
            Vec3 knot = targetBase.m_82520_(0D, knotHeight, 0D);
            // Body yaw, interpolated between last and current tick and converted to radians, gives
            // the horizontal axis the two shoulder points lie on.
            float bodyYaw = Mth.m_14189_(partialTicks, target.f_20884_, target.f_20883_) * 0.017453292F;
            // The half shoulder span is 0.34 of target width, e.g. 0.204 for a 0.6-wide target,
            // centred at 0.76 of target height.
            Vec3 shoulderAxis = new Vec3(Mth.m_14089_(bodyYaw), 0D, Mth.m_14031_(bodyYaw)).m_82490_(target.m_20205_() * 0.34D);
            Vec3 shoulderCenter = targetBase.m_82520_(0D, target.m_20206_() * 0.76D, 0D);
            Vec3 shoulderLeft = shoulderCenter.m_82546_(shoulderAxis);
            Vec3 shoulderRight = shoulderCenter.m_82549_(shoulderAxis);
            // Alpha follows both fades and caps at 230, e.g. visibility 1 and engage 0.5 give 115.
            int alpha = Mth.m_14045_((int) (visibility * engaged * 230.0F), 0, 230);
            // Pulse stays in 0..1, phase-shifted by 0.7 per index so neighbouring strings do not
            // brighten together.
            float pulse = 0.5F + 0.5F * Mth.m_14031_(age * 0.30F - i * 0.7F);

            // Intact rig: a wide dark underlay at two thirds alpha, a thinner bright core whose
            // green and blue rise with pulse, two shoulder branches and the knot; higher tension
            // thickens both strings.
            if (breakProgress <= 0.002F) {
                renderLivingString(poseStack, consumer, start, knot, 0.018D + tension * 0.008D, age, i, tension, 0x4A, 0x01, 0x12, alpha * 2 / 3);
                renderLivingString(poseStack, consumer, start, knot, 0.008D + tension * 0.004D, age + 4F, i, tension, 0xFF, (int) (0x36 + pulse * 0x5F), (int) (0x57 + pulse * 0x5C), alpha);
                renderBranch(poseStack, consumer, knot, shoulderLeft, age, i, alpha * 3 / 4);
                renderBranch(poseStack, consumer, knot, shoulderRight, age, i + 3, alpha * 3 / 4);
                renderKnot(poseStack, consumer, knot, target.m_20205_(), age, i, alpha);
            } else {
                // The string is cut at 64% of the way to the knot, with a gap of 0.22 plus 0.42
                // times break progress on each side of the cut, so 0.64 each way at full break.
                double split = 0.64D;
                Vec3 splitPoint = start.m_165921_(knot, split);
                double gap = 0.22D + breakProgress * 0.42D;
                Vec3 direction = knot.m_82546_(start).m_82541_();
                Vec3 upperEnd = splitPoint.m_82546_(direction.m_82490_(gap));
                Vec3 lowerStart = splitPoint.m_82549_(direction.m_82490_(gap));
                // At full break the upper piece keeps only 18% of its length toward the fingertip,
                // while the lower piece's start slides 72% of the way to the knot.
                Vec3 retractEnd = start.m_165921_(upperEnd, 1.0D - breakProgress * 0.82D);
                Vec3 collapseStart = lowerStart.m_165921_(knot, breakProgress * 0.72D);
                // Broken pieces fade to a quarter of the intact alpha at full break; tension 1
                // makes them hang straight, with no sag or sway.
                int brokenAlpha = (int) (alpha * (1.0F - breakProgress * 0.75F));
                renderLivingString(poseStack, consumer, start, retractEnd, 0.011D, age, i, 1.0F, 0xFF, 0x52, 0x6F, brokenAlpha);
                renderLivingString(poseStack, consumer, collapseStart, knot, 0.009D, age, i, 1.0F, 0xB4, 0x0F, 0x35, brokenAlpha);
                // The width fed to the knot grows up to double at full break, still subject to
                // renderKnot's radius clamp.
                renderKnot(poseStack, consumer, knot, target.m_20205_() * (1F + breakProgress), age, i, brokenAlpha);
            }
        }
    }

    private Vec3 stringOrigin(int index) {
        // Targets beyond five share fingers: index 7 uses the third bone at layer 1, pushed 0.075
        // further out horizontally.
        int finger = index % 5;
        int layer = index / 5;
        Vec3 origin = this.threadOrigins.get(THREAD_BONES[finger]);
        // With no captured bone, the string starts at the lifted centre point.
        if (origin == null) return new Vec3(0D, 8.4F, 0D);
        if (layer > 0) {
            Vec3 radial = new Vec3(origin.f_82479_, 0D, origin.f_82481_);
            // The outward push is skipped when the origin sits on the vertical axis, where the
            // horizontal direction cannot be normalized.
            if (radial.m_82556_() > 1.0E-5D) {
                origin = origin.m_82549_(radial.m_82541_().m_82490_(0.075D * layer));
            }
        }
        return origin;
    }

    private static void renderLivingString(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, double width,
                                           float age, int index, float tension, int red, int green, int blue, int alpha) {
        Vec3 previous = start;
        Vec3 delta = end.m_82546_(start);
        // Sag grows with length and vanishes at full tension: a 10-block string at tension 0 sags
        // up to 0.32+0.18 = 0.5, along a sine arch that is zero at both ends.
        double sag = (0.32D + delta.m_82553_() * 0.018D) * (1.0D - tension);
        for (int segment = 1; segment <= STRING_SEGMENTS; segment++) {
            float t = segment / (float) STRING_SEGMENTS;
            float previousT = (segment - 1) / (float) STRING_SEGMENTS;
            double curve = Math.sin(t * Math.PI) * sag;
            // Sideways sway is offset per index by 1.37, animated by age and also gone at tension
            // 1; it moves x, and z by -0.65 of that.
            double sway = Math.sin(age * 0.12D + index * 1.37D + t * Math.PI) * 0.045D * (1.0D - tension);
            Vec3 point = start.m_165921_(end, t).m_82520_(sway, -curve, -sway * 0.65D);
            // Texture v runs from 0 to 2.2 along the string minus age*0.018, so the texture
            // scrolls along the string over time.
            renderCrossedSegment(poseStack, consumer, previous, point, width, previousT * 2.2F - age * 0.018F,
                    t * 2.2F - age * 0.018F, red, green, blue, alpha);
            previous = point;
        }
    }

    private static void renderBranch(PoseStack poseStack, VertexConsumer consumer, Vec3 knot, Vec3 shoulder,
                                     float age, int index, int alpha) {
        // Branches use a fixed thin width and tension 0.85, so they sag and sway at 15% of a slack
        // string's amount.
        renderLivingString(poseStack, consumer, knot, shoulder, 0.008D, age, index, 0.85F, 0xEB, 0x2A, 0x50, alpha);
    }

    private static void renderKnot(PoseStack poseStack, VertexConsumer consumer, Vec3 center,
                                   float targetWidth, float age, int index, int alpha) {
        // Radius is 20% of target width clamped to 0.12..0.24, e.g. 0.12 for width 0.6 and 0.2 for
        // width 1.0, then pulsed by up to 12% either way.
        double radius = Math.max(0.12D, Math.min(0.24D, targetWidth * 0.20D));
        double pulse = 1.0D + Math.sin(age * 0.24D + index) * 0.12D;
        radius *= pulse;
        int segments = 8;
        // The ring is an octagon of eight chords in the local x-y plane; the last angle is 2π, so
        // it closes back at the start point.
        Vec3 previous = center.m_82520_(radius, 0D, 0D);
        for (int segment = 1; segment <= segments; segment++) {
            double angle = 6.2831855F * segment / segments;
            Vec3 next = center.m_82520_(Math.cos(angle) * radius, Math.sin(angle) * radius, 0D);
            renderCrossedSegment(poseStack, consumer, previous, next, 0.014D, segment / (float) segments,
                    (segment + 1) / (float) segments, 0xFF, 0x53, 0x74, alpha);
            previous = next;
        }

        // Two crossing strokes, horizontal then vertical, each spanning 70% of the radius on both
        // sides, mark the knot's middle.
        renderCrossedSegment(poseStack, consumer, center.m_82520_(-radius * 0.7D, 0D, 0D), center.m_82520_(radius * 0.7D, 0D, 0D),
                0.012D, 0F, 1F, 0xFF, 0x8B, 0x9B, alpha);
        renderCrossedSegment(poseStack, consumer, center.m_82520_(0D, -radius * 0.7D, 0D), center.m_82520_(0D, radius * 0.7D, 0D),
                0.012D, 0F, 1F, 0xFF, 0x8B, 0x9B, alpha);
    }

    private static void renderCrossedSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end,
                                             double width, float v0, float v1, int red, int green, int blue, int alpha) {
        Vec3 direction = end.m_82546_(start);
        // Zero-length pieces are skipped because their direction cannot be normalized.
        if (direction.m_82556_() < 1.0E-6D) return;
        direction = direction.m_82541_();
        // The cross product needs a reference that is not parallel to the direction, so a nearly
        // vertical piece (|y| > 0.92) uses the x axis instead of y.
        Vec3 reference = Math.abs(direction.f_82480_) > 0.92D ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // sideA and sideB are perpendicular to the direction and to each other, so the two quads
        // form a cross, each 2*width wide, that shows from any side.
        Vec3 sideA = direction.m_82537_(reference).m_82541_().m_82490_(width);
        Vec3 sideB = direction.m_82537_(sideA).m_82541_().m_82490_(width);
        quad(poseStack, consumer, start.m_82546_(sideA), end.m_82546_(sideA), end.m_82549_(sideA), start.m_82549_(sideA), v0, v1, red, green, blue, alpha);
        quad(poseStack, consumer, start.m_82546_(sideB), end.m_82546_(sideB), end.m_82549_(sideB), start.m_82549_(sideB), v0, v1, red, green, blue, alpha);
    }

    private static void quad(PoseStack poseStack, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float v0, float v1, int red, int green, int blue, int alpha) {
        // Corners go start, end, end, start, with u 0 on the minus side and 1 on the plus side,
        // and v going from v0 at start to v1 at end.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        vertex(consumer, poseStack.m_85850_(), pose, a, 0F, v0, red, green, blue, alpha);
        vertex(consumer, poseStack.m_85850_(), pose, b, 0F, v1, red, green, blue, alpha);
        vertex(consumer, poseStack.m_85850_(), pose, c, 1F, v1, red, green, blue, alpha);
        vertex(consumer, poseStack.m_85850_(), pose, d, 1F, v0, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose poseEntry, Matrix4f pose, Vec3 point,
                               float u, float v, int red, int green, int blue, int alpha) {
        // Each vertex gets a constant light value and an up normal passed through the pose's
        // normal matrix, so string brightness does not depend on world light.
        consumer.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(poseEntry.m_252943_(), 0F, 1F, 0F)
                .m_5752_();
    }
}
