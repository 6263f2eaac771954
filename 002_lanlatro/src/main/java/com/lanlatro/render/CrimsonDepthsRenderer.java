/*
 * Draws a glowing crimson lake for CrimsonDepthsEntity from hand-built quads: a rippling disc with
 * vein and expanding-ring layers, a spread of twisting ribbon stalks, coils and root ribbons
 * around living targets standing in the lake, drops flowing from bleeding targets toward the
 * owner, and rising cinders. The render override turns the entity's visual age, duration and
 * activation into fade and size factors, then passes one pose matrix and those factors to each
 * layer. All geometry is placed relative to the entity's interpolated position and goes through
 * quad and vertex. Target lists are kept per entity in targetCaches, rescanned about every 12
 * gameTime steps and rechecked on every frame.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanlatro.entity.CrimsonDepthsEntity;
import com.lanlatro.registries.ModMobEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * One renderer instance serves every CrimsonDepthsEntity, so per-entity state lives in the
 * targetCaches map and not in fields of its own.
 */
public class CrimsonDepthsRenderer extends EntityRenderer<CrimsonDepthsEntity> {
    private static final ResourceLocation POOL = texture("crimson_depths_pool");
    private static final ResourceLocation VEINS = texture("crimson_depths_veins");
    private static final ResourceLocation RIBBON = texture("crimson_depths_ribbon");
    private static final ResourceLocation MIST = texture("crimson_depths_mist");
    private static final ResourceLocation WISP = texture("crimson_depths_wisp");

    /**
     * Angular slices per ring in the lake, vein and glow layers: 80 slices of a full turn are 4.5
     * degrees each.
     */
    private static final int SECTORS = 80;
    /**
     * Quads per ribbon; ribbonTangent also derives its sampling half-step from this, 0.5/24.
     */
    private static final int SEGMENTS = 24;
    /**
     * Caps the target scan half-width, and the per-frame distance checks compare squared distance
     * against 48*48 = 2304.
     */
    private static final double TARGET_RANGE = 48.0;
    /**
     * Keys are held weakly, so an entity's cache can be reclaimed once nothing else references
     * that entity.
     */
    private final Map<CrimsonDepthsEntity, TargetCache> targetCaches = new WeakHashMap<>();

    public CrimsonDepthsRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Builds a location in the lanlatro namespace under textures/entity with a .png suffix.
     */
    private static ResourceLocation texture(String path) {
        return new ResourceLocation("lanlatro", "textures/entity/" + path + ".png");
    }

    /**
     * Every fade factor goes through smooth, so each stays between 0 and 1. The lake layer is
     * drawn whenever anything shows; stalks, bindings and cinders follow only once activation is
     * past a small threshold.
     */
    @Override
    public void m_7392_(CrimsonDepthsEntity entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        float age = entity.getVisualAge(partialTick);
        // Fades out over the last 24 age units: with duration 200 and age 188, (200-188)/24 = 0.5
        // gives 0.5; at age 194 it gives 0.15625.
        float disappear = smooth((entity.getDuration() - age) / 24.0F);
        float surfaceOpacity = smooth(age / 18.0F) * disappear;
        float forestGrowth = smooth(entity.getActivation(partialTick)) * disappear;
        // Grows from 15% to full size over 26 age units and shrinks toward 35% while fading:
        // radius 10 at age 13 with no fade gives 10 * (0.15 + 0.85*0.5) * 1 = 5.75.
        float radius = Math.max(0.0F, entity.getRadius())
            * (0.15F + 0.85F * smooth(age / 26.0F))
            * (0.35F + 0.65F * disappear);
        // Nearly invisible or tiny lakes draw nothing custom but still call the superclass, so its
        // own rendering is not skipped.
        if (surfaceOpacity <= 0.002F || radius <= 0.01F) {
            super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        // The pose is read once; every layer is built in the entity-relative space of this matrix.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        renderLake(bufferSource, pose, radius, age, surfaceOpacity);
        if (forestGrowth > 0.002F) {
            renderForest(bufferSource, pose, radius, age, forestGrowth,
                surfaceOpacity, entity.m_19879_());
            renderBindings(entity, bufferSource, pose, partialTick, age, radius,
                forestGrowth, surfaceOpacity);
            renderCinders(bufferSource, pose, radius, age, forestGrowth, surfaceOpacity);
        }
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderLake(MultiBufferSource bufferSource, Matrix4f pose,
                                   float radius, float age, float alpha) {
        // The base disc is made of 7 concentric rings of 80 quads; each ring runs from fraction
        // ring/7 to (ring+1)/7 of the radius, so the first ring closes at the centre.
        VertexConsumer consumer = bufferSource.m_6299_(
            RenderType.m_234338_(POOL));
        int rings = 7;
        for (int ring = 0; ring < rings; ring++) {
            for (int sector = 0; sector < SECTORS; sector++) {
                float a0 = sector * 6.2831855F / SECTORS;
                float a1 = (sector + 1) * 6.2831855F / SECTORS;
                Vec3 p0 = lakePoint(radius, (float) ring / (float) rings, a0, age, 0.0F);
                Vec3 p1 = lakePoint(radius, (float) (ring + 1) / (float) rings, a0, age, 0.0F);
                Vec3 p2 = lakePoint(radius, (float) (ring + 1) / (float) rings, a1, age, 0.0F);
                Vec3 p3 = lakePoint(radius, (float) ring / (float) rings, a1, age, 0.0F);
                lakeQuad(consumer, pose, p0, p1, p2, p3, radius,
                    255, 255, 255, (int)(247.0F * alpha));
            }
        }

        // The vein layer is a single band from centre to edge, lifted 0.015 above the pool so it
        // draws over it, with alpha pulsing between 80 and 140 before fading.
        VertexConsumer veins = bufferSource.m_6299_(
            RenderType.m_234338_(VEINS));
        for (int sector = 0; sector < SECTORS; sector++) {
            float a0 = sector * 6.2831855F / SECTORS;
            float a1 = (sector + 1) * 6.2831855F / SECTORS;
            lakeQuad(veins, pose,
                lakePoint(radius, 0.0F, a0, age, 0.015F),
                lakePoint(radius, 1.0F, a0, age, 0.015F),
                lakePoint(radius, 1.0F, a1, age, 0.015F),
                lakePoint(radius, 0.0F, a1, age, 0.015F),
                radius, 215, 25, 55, (int)((110.0F + 30.0F * Mth.m_14031_(age * 0.09F)) * alpha));
        }

        // Six thin rings sweep from the centre to the edge and then wrap back to the middle.
        VertexConsumer glow = bufferSource.m_6299_(
            RenderType.m_234338_(WISP));
        for (int ring = 0; ring < 6; ring++) {
            // Adding ring/6 spaces the rings a sixth of a cycle apart; one full sweep takes about
            // 167 age units because 0.006 * 167 is roughly 1.
            float travel = fract(age * 0.006F + (float) ring / 6.0F);
            float ringRadius = radius * travel;
            for (int sector = 0; sector < SECTORS; sector++) {
                // Leave gaps so the expanding rings look broken up.
                float broken = Mth.m_14031_(sector * 0.63F + ring * 3.1F);
                if (broken < -0.35F) continue;
                float a0 = sector * 6.2831855F / SECTORS;
                float a1 = (sector + 1) * 6.2831855F / SECTORS;
                float y = 0.075F;
                // Each ring is 0.045 wide and fades as it spreads: at travel 0.75 its alpha is 25
                // * alpha.
                quad(glow, pose,
                    polar(ringRadius, a0, y),
                    polar(ringRadius + 0.045F, a0, y),
                    polar(ringRadius + 0.045F, a1, y),
                    polar(ringRadius, a1, y),
                    225, 18, 43,
                    (int)(100.0F * alpha * (1.0F - travel)),
                    0.0F, 1.0F);
            }
        }
    }

    /**
     * The scallop factor stays between 0.97 and 1.03, giving the rim a wavy outline. The height
     * ripples by 0.008 around 0.035 plus inset and moves with age, so the surface appears to flow.
     */
    private static Vec3 lakePoint(float radius, float t, float angle, float age, float inset) {
        float scallop = 1.0F
            + 0.018F * Mth.m_14031_(angle * 11.0F + 0.2F)
            + 0.012F * Mth.m_14031_(angle * 19.0F);
        float y = 0.035F + inset
            + 0.008F * Mth.m_14031_(t * 18.0F - age * 0.08F + angle * 3.0F);
        return polar(radius * t * scallop, angle, y);
    }

    /**
     * Maps horizontal position onto the texture around its centre; dividing by radius * 2.08 keeps
     * even the widest scalloped rim (1.03 * radius) at about 0.495 from the centre, inside the 0
     * to 1 range.
     */
    private static void lakeQuad(VertexConsumer consumer, Matrix4f pose, Vec3 a, Vec3 b,
                                 Vec3 c, Vec3 d, float radius, int r, int g, int bColour, int alpha) {
        for (Vec3 point : new Vec3[] { a, b, c, d }) {
            float u = (float)(0.5 + point.f_82479_ / (radius * 2.08));
            float v = (float)(0.5 + point.f_82481_ / (radius * 2.08));
            vertex(consumer, pose, point, u, v, r, g, bColour, alpha);
        }
    }

    /**
     * Stalks are spread by a fixed angular step plus an offset from seed (the entity's id), so
     * each lake's pattern stays the same from frame to frame but differs between lakes.
     */
    private static void renderForest(MultiBufferSource bufferSource, Matrix4f pose,
                                     float radius, float age, float growth, float alpha, int seed) {
        VertexConsumer consumer = bufferSource.m_6299_(
            RenderType.m_110473_(RIBBON));
        // Stalk count follows size within fixed limits: radius 6 gives 30, raised to 48; radius 20
        // gives 100, cut to 88.
        int count = Mth.m_14045_((int)(radius * 5.0F), 48, 88);
        for (int i = 0; i < count; i++) {
            float angle = i * 2.399963F + seed * 0.13F;
            // Every third stalk roots near the rim (0.90 to 0.98 of the radius) and the rest
            // spread between 0.18 and 0.84, for hash values between 0 and 1.
            float edge = i % 3 == 0 ? 0.90F + hash(i + 7) * 0.08F
                : 0.18F + hash(i + 19) * 0.66F;
            Vec3 root = polar(radius * edge, angle, 0.04F);
            // Height runs from 3 to 8 and scales with growth, so stalks rise out of the surface as
            // activation climbs.
            float height = (3.0F + hash(i + 71) * 5.0F) * growth;
            // Lean is capped at 4.2 before the random factor: radius 5 gives 2.4 times 0.35 to
            // 1.35, about 0.84 to 3.24. The negated offset below tips the top back toward the
            // lake's centre.
            float lean = Math.min(radius * 0.48F, 4.2F) * (0.35F + hash(i + 83));
            Vec3 upper = root.m_82520_(
                -Mth.m_14089_(angle) * lean,
                height,
                -Mth.m_14031_(angle) * lean
            );
            // This per-stalk bend vector pushes the middle of the ribbon sideways; its ends are
            // fixed because curve scales the bend by a term that is zero at both ends.
            Vec3 curve = new Vec3(
                Mth.m_14031_(angle * 1.7F), 0.0,
                Mth.m_14089_(angle * 1.3F)
            ).m_82490_(1.1 + hash(i));
            float width = (0.16F + hash(i + 9) * 0.17F) * growth;
            ribbon(consumer, pose, root, upper, curve, age, angle,
                width, alpha, false);
        }
    }

    /**
     * Walks the curve in 24 steps, carrying a side vector that is twisted around the tangent to
     * set the ribbon's width direction. Each step emits one strip between the previous and next
     * centre point, so the ribbon is continuous.
     */
    private static void ribbon(VertexConsumer consumer, Matrix4f pose, Vec3 root, Vec3 tip,
                               Vec3 bend, float age, float seed, float width, float alpha,
                               boolean colossal) {
        Vec3 previous = curve(root, tip, bend, 0.0F, age, seed, colossal);
        Vec3 tangent = ribbonTangent(root, tip, bend, 0.0F, age, seed, colossal);
        // The starting side is perpendicular to the tangent; if the tangent nearly lines up with
        // the Z axis that cross product is too short, so the Y axis is used instead.
        Vec3 side = tangent.m_82537_(new Vec3(0.0, 0.0, 1.0));
        if (side.m_82556_() < 0.01) side = tangent.m_82537_(new Vec3(0.0, 1.0, 0.0));
        side = side.m_82541_();
        float twist = seed + Mth.m_14031_(age * 0.025F) * 0.45F;
        // Rotates side around the tangent by twist, mixing side with tangent × side.
        Vec3 normal = side.m_82490_(Mth.m_14089_(twist))
            .m_82549_(tangent.m_82537_(side).m_82490_(Mth.m_14031_(twist)));
        // Width is taper times the requested width, so it narrows along the ribbon and reaches
        // zero at the tip.
        Vec3 previousWidth = normal.m_82490_(width * taper(0.0F));
        for (int segment = 1; segment <= SEGMENTS; segment++) {
            float t0 = (float)(segment - 1) / SEGMENTS;
            float t1 = (float) segment / SEGMENTS;
            Vec3 next = curve(root, tip, bend, t1, age, seed, colossal);
            tangent = ribbonTangent(root, tip, bend, t1, age, seed, colossal);
            // Parallel-transport the side vector along the curve to avoid sudden flips.
            Vec3 transported = side.m_82546_(tangent.m_82490_(side.m_82526_(tangent)));
            // If the new tangent lines up with the old side, removing the tangent part leaves
            // almost nothing, so tangent × side is used as the fallback.
            if (transported.m_82556_() < 1.0E-8) transported = tangent.m_82537_(side);
            side = transported.m_82541_();
            // Twist grows by 2.4 over the full length and wobbles with age, so the ribbon spirals
            // and shimmers.
            twist = seed + t1 * 2.4F
                + Mth.m_14031_(age * 0.025F + t1 * 5.0F) * 0.45F;
            normal = side.m_82490_(Mth.m_14089_(twist))
                .m_82549_(tangent.m_82537_(side).m_82490_(Mth.m_14031_(twist)));
            Vec3 nextWidth = normal.m_82490_(width * taper(t1));
            strip(consumer, pose, previous, next, previousWidth, nextWidth,
                alpha, t0, t1);
            previous = next;
            previousWidth = nextWidth;
        }
    }

    /**
     * Estimates the direction of the curve by sampling half a segment on each side of t, clamped
     * to 0 and 1, so at the ends it uses a one-sided difference.
     */
    private static Vec3 ribbonTangent(Vec3 root, Vec3 tip, Vec3 bend, float t, float age,
                                      float seed, boolean colossal) {
        float step = 0.5F / SEGMENTS;
        return curve(root, tip, bend, Math.min(1.0F, t + step), age, seed, colossal)
            .m_82546_(curve(root, tip, bend, Math.max(0.0F, t - step), age, seed, colossal))
            .m_82541_();
    }

    /**
     * The power term reaches 0 at t = 1, which gives every ribbon a pointed tip.
     */
    private static float taper(float t) {
        return (float)Math.pow(1.0F - t, 0.65) * (0.7F + 0.5F * Mth.m_14031_(t * 3.1415927F));
    }

    /**
     * The straight path from root to tip is offset by the bend, a horizontal sway and a vertical
     * wobble, all scaled by rise = sin(t·π). Since rise is 0 at t = 0 and t = 1, the ends stay on
     * root and tip. Colossal ribbons use 0.75 of the bend and a larger vertical wobble (0.65
     * rather than 0.30).
     */
    private static Vec3 curve(Vec3 root, Vec3 tip, Vec3 bend, float t, float age, float seed,
                              boolean colossal) {
        double rise = Math.sin(t * Math.PI);
        double sway = Math.sin(t * 8.5 + seed + age * 0.033) * 0.55
            + Math.sin(t * 15.0 - age * 0.021 + seed * 1.8) * 0.18;
        // Built from bend's two horizontal components swapped, one of them negated, to give a
        // horizontal direction across the bend for the sway.
        Vec3 perpendicular = new Vec3(bend.f_82481_, 0.0, -bend.f_82479_);
        return root.m_165921_(tip, t)
            .m_82549_(bend.m_82490_(rise * (colossal ? 0.75 : 1.0)))
            .m_82549_(perpendicular.m_82490_(rise * sway))
            .m_82520_(0.0, rise * Math.sin(t * 7.0F + seed) * (colossal ? 0.65 : 0.30), 0.0);
    }

    /**
     * Emits one quad spanning center ± normal at each end; V is t * 3, so the texture repeats
     * three times along a full ribbon.
     */
    private static void strip(VertexConsumer consumer, Matrix4f pose, Vec3 center0, Vec3 center1,
                              Vec3 normal0, Vec3 normal1, float alpha, float v0, float v1) {
        quad(consumer, pose, center0.m_82546_(normal0), center1.m_82546_(normal1),
            center1.m_82549_(normal1), center0.m_82549_(normal0),
            255, 255, 255, (int)(255.0F * alpha), v0 * 3.0F, v1 * 3.0F);
    }

    /**
     * Target queries are throttled through the cache, but each frame draws only targets that still
     * pass every check, because the cached list can be up to 12 gameTime steps old.
     */
    private void renderBindings(CrimsonDepthsEntity entity, MultiBufferSource bufferSource,
                                Matrix4f pose, float partialTick, float age, float radius,
                                float growth, float alpha) {
        // A missing or non-living owner becomes null; validTarget then skips the owner checks, and
        // the drain wisps at the end are not drawn.
        LivingEntity owner = entity.m_19749_() instanceof LivingEntity living ? living : null;
        TargetCache cache = this.targetCaches.computeIfAbsent(entity, ignored -> new TargetCache());
        long gameTime = entity.m_9236_().m_46467_();
        // Re-scan for targets every 12 ticks, or when the game time jumped backwards.
        if (gameTime >= cache.nextQuery || gameTime < cache.nextQuery - 12L) {
            cache.nextQuery = gameTime + 12L;
            cache.targets.clear();
            // The scan box is at most 48 wide on each horizontal side and reaches from 2 below to
            // 8 above the entity.
            double scanRadius = Math.min(entity.getRadius(), TARGET_RANGE);
            AABB area = new AABB(
                entity.m_20185_() - scanRadius, entity.m_20186_() - 2.0, entity.m_20189_() - scanRadius,
                entity.m_20185_() + scanRadius, entity.m_20186_() + 8.0, entity.m_20189_() + scanRadius
            );
            // The squared-distance test trims the box's corners, so only candidates within
            // scanRadius of the centre are kept.
            cache.targets.addAll(entity.m_9236_().m_6443_(
                LivingEntity.class, area,
                candidate -> validTarget(candidate, owner)
                    && entity.isEligibleTarget(candidate)
                    && entity.isInsideLake(candidate)
                    && candidate.m_20182_().m_82546_(entity.m_20182_()).m_165925_()
                    <= scanRadius * scanRadius
            ));
        }
        // Target positions are taken relative to this interpolated origin because the pose matrix
        // is placed at the entity.
        Vec3 origin = entity.m_20318_(partialTick);
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(RIBBON));
        // The checks are repeated here because targets can die, leave the lake or become
        // ineligible between scans.
        for (LivingEntity target : cache.targets) {
            if (!validTarget(target, owner) || !entity.isEligibleTarget(target)
                || !entity.isInsideLake(target)
                || target.m_20280_(entity) > TARGET_RANGE * TARGET_RANGE) continue;
            Vec3 victim = target.m_20318_(partialTick).m_82546_(origin);
            // Targets outside the current, possibly still growing or shrinking, visual radius get
            // no bindings.
            if (victim.m_165925_() > radius * radius) continue;
            renderCoil(consumer, pose, victim, target, age, growth, alpha);
            // Three root ribbons per target start 1.8 out from it at lake level and end close to
            // its body at 0.50, 0.73 and 0.96 of its height; the angle comes from the target's id,
            // so each target's roots are stable.
            for (int root = 0; root < 3; root++) {
                float side = target.m_19879_() * 0.71F + root * 2.1F;
                Vec3 start = victim.m_82520_(
                    Mth.m_14089_(side) * 1.8, -victim.f_82480_ + 0.05, Mth.m_14031_(side) * 1.8
                );
                Vec3 end = victim.m_82520_(
                    Mth.m_14089_(side + 1.0F) * 0.35,
                    target.m_20206_() * (0.50 + root * 0.23),
                    Mth.m_14031_(side + 1.0F) * 0.35
                );
                // The end is pulled toward the start by growth, so roots grow out of the lake.
                end = start.m_165921_(end, growth);
                ribbon(consumer, pose, start, end,
                    new Vec3(Mth.m_14031_(side), 0.5, Mth.m_14089_(side)),
                    age, side, 0.14F * growth, alpha, true);
            }
        }

        // Drops are drawn only when the owner is alive, within the same 2-below to 8-above band,
        // and within the radius plus 8.
        if (owner == null || !owner.m_6084_()
            || owner.m_20186_() < entity.m_20186_() - 2.0
            || owner.m_20186_() > entity.m_20186_() + 8.0
            || owner.m_20280_(entity) > Math.pow(entity.getRadius() + 8.0F, 2.0)) return;
        VertexConsumer wisps = bufferSource.m_6299_(RenderType.m_234338_(WISP));
        // Drops flow toward the owner at 60% of its height, starting from each target at 65% of
        // its height.
        Vec3 ownerPoint = owner.m_20318_(partialTick).m_82546_(origin)
            .m_82520_(0.0, owner.m_20206_() * 0.60, 0.0);
        for (LivingEntity target : cache.targets) {
            // Only targets passing the CRIMSON_DEPTHS_BLEEDING check get drops.
            if (!validTarget(target, owner) || !entity.isEligibleTarget(target)
                || !entity.isInsideLake(target)
                || !target.m_21023_(ModMobEffects.CRIMSON_DEPTHS_BLEEDING.get())
                || target.m_20280_(entity) > TARGET_RANGE * TARGET_RANGE) continue;
            Vec3 targetPoint = target.m_20318_(partialTick).m_82546_(origin)
                .m_82520_(0.0, target.m_20206_() * 0.65, 0.0);
            if (targetPoint.m_165925_() > radius * radius) continue;
            for (int drop = 0; drop < 4; drop++) {
                // Four drops per target sit a quarter cycle apart, and each target gets its own
                // phase from its id.
                float t = fract(age * 0.016F + drop * 0.25F + hash(target.m_19879_()));
                // Each drop is drawn as a short streak from t - 0.055 to t along the arc, clamped
                // at the start, plus a small glowing head at its front.
                Vec3 before = drainPoint(targetPoint, ownerPoint, Math.max(0.0F, t - 0.055F), age, drop);
                Vec3 after = drainPoint(targetPoint, ownerPoint, t, age, drop);
                Vec3 direction = after.m_82546_(before);
                // The streak's half-width, 0.045 * growth, lies sideways to its direction of
                // motion.
                Vec3 side = direction.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_().m_82490_(0.045 * growth);
                quad(wisps, pose,
                    before.m_82546_(side), after.m_82546_(side), after.m_82549_(side), before.m_82549_(side),
                    235, 27, 105,
                    (int)(180.0F * alpha * Mth.m_14031_(t * 3.1415927F)), 0.0F, 1.0F);
                billboard(wisps, pose, after, 0.065F, 240, 46, 115,
                    (int)(170.0F * alpha), age);
            }
        }
    }

    /**
     * Wraps a helical band 2.25 times around the target, rising from 12% to 94% of its height,
     * then adds one ribbon across the coil from the lake outside to near the head.
     */
    private static void renderCoil(VertexConsumer consumer, Matrix4f pose, Vec3 victim,
                                   LivingEntity target, float age, float growth, float alpha) {
        int columnSegments = 48;
        float heightAboveLake = target.m_20206_();
        // The coil hugs the target's width: width 0.6 gives a radius of 0.6 * 0.62 + 0.09 = 0.462.
        float columnRadius = target.m_20205_() * 0.62F + 0.09F;
        // The seed advances with age, so the coil slowly turns around the target.
        float seed = target.m_19879_() * 0.71F + age * 0.018F;
        Vec3 previous = null;
        Vec3 previousWidth = null;
        for (int i = 0; i <= columnSegments; i++) {
            float t = (float) i / columnSegments;
            float turns = seed + t * 6.2831855F * 2.25F;
            float crush = 1.0F + 0.06F * Mth.m_14031_(age * 0.16F + t * 8.0F);
            Vec3 point = victim.m_82520_(
                Mth.m_14089_(turns) * columnRadius * crush,
                heightAboveLake * (0.12F + t * 0.82F),
                Mth.m_14031_(turns) * columnRadius * crush
            );
            // Growth blends each point's height with 0.05, so at low growth the coil lies near the
            // lake surface.
            point = new Vec3(point.f_82479_, Mth.m_14139_(growth, 0.05, point.f_82480_), point.f_82481_);
            // The band is vertical and thins toward the top: width 0.6 at full growth gives 0.086
            // at the base and 0.086 * 0.3 = 0.0258 at the top.
            float halfWidth = (0.065F + target.m_20205_() * 0.035F) * growth
                * (1.0F - 0.7F * t * t * t * t);
            Vec3 width = new Vec3(0.0, halfWidth, 0.0);
            // The first point only seeds previous, so 49 points make 48 strips.
            if (previous != null) {
                strip(consumer, pose, previous, point, previousWidth, width, alpha,
                    (float)(i - 1) / columnSegments, (float) i / columnSegments);
            }
            previous = point;
            previousWidth = width;
        }
        // The extra ribbon runs from the lake on one side of the coil to near the head on the
        // other side.
        Vec3 facing = new Vec3(Mth.m_14089_(seed), 0.0, Mth.m_14031_(seed));
        Vec3 ground = victim.m_82546_(facing.m_82490_(columnRadius + 0.65))
            .m_82520_(0.0, -victim.f_82480_ + 0.05, 0.0);
        Vec3 head = victim.m_82549_(facing.m_82490_(columnRadius + 0.45))
            .m_82520_(0.0, heightAboveLake * 0.85, 0.0);
        ribbon(consumer, pose, ground, ground.m_165921_(head, growth),
            Vec3.f_82478_, age, seed, 0.12F * growth, alpha, true);
    }

    /**
     * Excludes the owner itself, and the m_7307_ relation is checked both ways with the owner, so
     * a relation in either direction rules a target out.
     */
    private static boolean validTarget(LivingEntity target, LivingEntity owner) {
        return target != owner && target.m_6084_() && !target.m_5833_()
            && (owner == null || (!owner.m_7307_(target) && !target.m_7307_(owner)));
    }

    /**
     * The arc lifts up to about 0.70 ± 0.20 in the middle and wobbles sideways by up to 0.35,
     * while the lift factor stays zero at both ends, so drops leave the target and reach the owner
     * exactly.
     */
    private static Vec3 drainPoint(Vec3 start, Vec3 end, float t, float age, int drop) {
        double lift = Math.sin(t * Math.PI);
        return start.m_165921_(end, t).m_82520_(
            Math.sin(t * 9.0F + drop) * 0.35 * lift,
            lift * (0.70 + Math.sin(t * 6.0F - age * 0.06) * 0.20),
            Math.cos(t * 8.0F + drop) * 0.35 * lift
        );
    }

    private static void renderMist(MultiBufferSource bufferSource, Matrix4f pose, float radius,
                                   float age, float alpha) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(MIST));
        for (int i = 0; i < 26; i++) {
            float angle = i * 2.399963F + age * (i % 2 == 0 ? 0.0015F : -0.0020F);
            float distance = radius * (float) Math.sqrt(hash(i + 32));
            Vec3 center = polar(distance, angle, 0.16F + hash(i + 53) * 0.45F);
            float tangentRadius = Math.min(radius * 0.28F, 3.2F) * (0.7F + hash(i + 9));
            Vec3 tangent = new Vec3(Mth.m_14089_(angle), 0.0, Mth.m_14031_(angle))
                .m_82490_(tangentRadius);
            Vec3 normal = new Vec3(0.0, 0.25 + hash(i + 66) * 0.35, 0.0);
            int red = i % 3 == 0 ? 0x73 : 0xA8;
            int blue = i % 3 == 0 ? 0xAA : 0x6C;
            quad(consumer, pose,
                center.m_82546_(tangent).m_82546_(normal),
                center.m_82549_(tangent).m_82546_(normal),
                center.m_82549_(tangent).m_82549_(normal),
                center.m_82546_(tangent).m_82549_(normal),
                red, 15, blue, (int)((24.0F + 12.0F * Mth.m_14031_(age * 0.04F + i)) * alpha),
                0.0F, 1.0F);
        }
    }

    /**
     * Sixty-four sparks rise from random points on the lake and loop back; each has its own speed
     * and starting phase from hash.
     */
    private static void renderCinders(MultiBufferSource bufferSource, Matrix4f pose, float radius,
                                      float age, float growth, float alpha) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(WISP));
        for (int i = 0; i < 64; i++) {
            // life cycles between 0 and 1 and sets both the height (up to 4 * growth) and the
            // fade.
            float life = fract(age * (0.002F + hash(i + 2) * 0.003F) + hash(i));
            float angle = i * 2.399963F;
            // The square root spreads sparks evenly over the disc's area instead of bunching them
            // near the centre.
            float distance = radius * (float) Math.sqrt(hash(i + 4));
            Vec3 point = polar(distance, angle, life * 4.0F * growth)
                .m_82520_(Mth.m_14031_(age * 0.015F + i) * 0.45, 0.0,
                    Mth.m_14089_(age * 0.018F + i) * 0.45);
            // Alpha peaks at mid-life and falls toward zero as life nears 0 or 1, so a spark's
            // wrap back to the bottom does not show.
            billboard(consumer, pose, point, 0.025F + hash(i + 1) * 0.045F,
                4, 1, 6, (int)(220.0F * alpha * Mth.m_14031_(life * 3.1415927F)),
                angle + age * 0.015F);
        }
    }

    /**
     * Draws two crossed vertical quads rotated a quarter turn apart, so the shape shows from any
     * horizontal direction; each is 1.8 times taller than wide.
     */
    private static void billboard(VertexConsumer consumer, Matrix4f pose, Vec3 center, float size,
                                  int r, int g, int b, int a, float rotation) {
        Vec3 side = new Vec3(Mth.m_14089_(rotation) * size, 0.0, Mth.m_14031_(rotation) * size);
        Vec3 up = new Vec3(0.0, size * 1.8, 0.0);
        quad(consumer, pose, center.m_82546_(side).m_82546_(up), center.m_82549_(side).m_82546_(up),
            center.m_82549_(side).m_82549_(up), center.m_82546_(side).m_82549_(up), r, g, b, a, 0.0F, 1.0F);
        // Turns side by 90 degrees in the horizontal plane for the second quad.
        side = new Vec3(-side.f_82481_, 0.0, side.f_82479_);
        quad(consumer, pose, center.m_82546_(side).m_82546_(up), center.m_82549_(side).m_82546_(up),
            center.m_82549_(side).m_82549_(up), center.m_82546_(side).m_82549_(up), r, g, b, a, 0.0F, 1.0F);
    }

    /**
     * U runs 0 to 1 across the quad and V runs from v0 to v1 along it; the corners are taken in
     * the order p0, p1, p2, p3.
     */
    private static void quad(VertexConsumer consumer, Matrix4f pose, Vec3 p0, Vec3 p1, Vec3 p2,
                             Vec3 p3, int r, int g, int b, int a, float v0, float v1) {
        vertex(consumer, pose, p0, 0.0F, v0, r, g, b, a);
        vertex(consumer, pose, p1, 0.0F, v1, r, g, b, a);
        vertex(consumer, pose, p2, 1.0F, v1, r, g, b, a);
        vertex(consumer, pose, p3, 1.0F, v0, r, g, b, a);
    }

    /**
     * Every vertex gets the same fixed light value, the default overlay and an upward normal, so
     * brightness does not depend on the world's lighting at the lake.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Vec3 point, float u, float v,
                               int r, int g, int b, int alpha) {
        consumer.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
            .m_6122_(r, g, b, alpha)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_5601_(0.0F, 1.0F, 0.0F)
            .m_5752_();
    }

    /**
     * Places a point at the given angle and distance around the entity in the horizontal plane, at
     * height y.
     */
    private static Vec3 polar(float radius, float angle, float y) {
        return new Vec3(Mth.m_14089_(angle) * radius, y, Mth.m_14031_(angle) * radius);
    }

    /**
     * Clamps to the range 0 to 1 and eases the ends: 0.25 gives 0.0625 * 2.5 = 0.15625, 0.5 gives
     * 0.5, and 1 gives 1.
     */
    private static float smooth(float value) {
        value = Mth.m_14036_(value, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    private static float fract(float value) {
        return value - Mth.m_14143_(value);
    }

    /**
     * Gives a repeatable pseudo-random value for each integer, so indexed stalks, sparks and
     * phases stay in place from frame to frame.
     */
    private static float hash(int seed) {
        return fract(Mth.m_14031_(seed * 127.1F + 311.7F) * 43758.547F);
    }

    /**
     * Culls against a box 10 wider than the radius (at least 1) on each side and from 3 below to
     * 13 above, so leaning stalks and rising ribbons are not cut off at the screen edge.
     */
    @Override
    public boolean m_5523_(CrimsonDepthsEntity entity, Frustum frustum,
                           double x, double y, double z) {
        double radius = Math.max(1.0F, entity.getRadius()) + 10.0F;
        return frustum.m_113029_(new AABB(
            entity.m_20185_() - radius, entity.m_20186_() - 3.0, entity.m_20189_() - radius,
            entity.m_20185_() + radius, entity.m_20186_() + 13.0, entity.m_20189_() + radius
        ));
    }

    @Override
    public ResourceLocation m_5478_(CrimsonDepthsEntity entity) {
        return POOL;
    }

    /**
     * Per-entity scan state: the gameTime at which the next scan is due and the last list of
     * matches.
     */
    private static class TargetCache {
        /**
         * Starting at the lowest long means gameTime is always at or past it, so the first render
         * always scans.
         */
        long nextQuery = Long.MIN_VALUE;
        final List<LivingEntity> targets = new ArrayList<>();
    }
}
