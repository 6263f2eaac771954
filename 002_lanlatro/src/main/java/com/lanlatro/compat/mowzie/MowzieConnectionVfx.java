/*
 * Spawns Mowzie's Mobs particles that visualize a connection between two points. Both methods do
 * nothing unless the level is client side. Both pick a gold palette when the kind heals or
 * protects and a red palette otherwise. spawnBeamOnly draws a single ribbon pinned between the two
 * points. spawnTransferPulse sends a group of homing arrowheads with trailing ribbons from the
 * source toward the target and adds an expanding ring at the source.
 */
package com.lanlatro.compat.mowzie;

import com.bobmowzie.mowziesmobs.client.particle.ParticleHandler;
import com.bobmowzie.mowziesmobs.client.particle.ParticleRibbon;
import com.bobmowzie.mowziesmobs.client.particle.util.AdvancedParticleBase;
import com.bobmowzie.mowziesmobs.client.particle.util.ParticleComponent;
import com.bobmowzie.mowziesmobs.client.particle.util.RibbonComponent;
import com.lanlatro.capabilities.ConnectionKind;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Mowzie's Mobs spirit-bond particles (client-only).
 */
public final class MowzieConnectionVfx {

    /**
     * Number of arrowheads launched per transfer pulse.
     */
    private static final int TRANSFER_ARROW_COUNT = 4;

    /**
     * Gold palette for healing or protective kinds; the RING values colour the burst at the
     * source.
     */
    private static final float HOLY_R = 0.95f;
    private static final float HOLY_G = 0.90f;
    private static final float HOLY_B = 0.35f;
    private static final float HOLY_A = 0.75f;
    private static final float HOLY_RING_R = 1.0f;
    private static final float HOLY_RING_G = 0.8745098f;
    private static final float HOLY_RING_B = 0.25882354f;

    /**
     * Red palette used for every other kind.
     */
    private static final float BLOOD_R = 0.82f;
    private static final float BLOOD_G = 0.10f;
    private static final float BLOOD_B = 0.10f;
    private static final float BLOOD_A = 0.82f;
    private static final float BLOOD_RING_R = 0.92f;
    private static final float BLOOD_RING_G = 0.20f;
    private static final float BLOOD_RING_B = 0.20f;

    private MowzieConnectionVfx() {
    }

    public static void spawnBeamOnly(Level level, Vec3 start, Vec3 end, ConnectionKind kind) {
        // Returns when the level does not report client side, so the server never calls into the
        // client particle classes below.
        if (!level.m_5776_()) {
            return;
        }
        // Only two palettes exist, so a kind that is neither healing nor protective always gets
        // the red one.
        boolean holy = kind.isHealing() || kind.isProtective();
        float r = holy ? HOLY_R : BLOOD_R;
        float g = holy ? HOLY_G : BLOOD_G;
        float bl = holy ? HOLY_B : BLOOD_B;
        float alpha = holy ? HOLY_A : BLOOD_A;

        // Single-element arrays handed to BeamPinning, which pins the ribbon's ends to start and
        // end.
        Vec3[] from = new Vec3[]{start};
        Vec3[] to = new Vec3[]{end};
        // The 0.01 floor keeps len positive when the points coincide. The count is (int)(0.5 *
        // len), so a length of 10 gives 5, and any length under 2 gives 0.
        double len = Math.max(end.m_82554_(start), 0.01);
        ParticleRibbon.spawnRibbon(level, ParticleHandler.RIBBON_SQUIGGLE.get(), (int) (0.5 * len),
                start.m_7096_(), start.m_7098_(), start.m_7094_(), 0, 0, 0,
                true, 0, 0, 0, 0.5, r, g, bl, alpha, 1.0, 5.0, true,
                new ParticleComponent[]{
                        new RibbonComponent.BeamPinning(from, to),
                        new RibbonComponent.PanTexture(0, 1)
                });
    }

    public static void spawnTransferPulse(Level level, Vec3 from, Vec3 to, ConnectionKind kind, int lifetimeTicks) {
        if (!level.m_5776_()) {
            return;
        }
        boolean holy = kind.isHealing() || kind.isProtective();
        float r = holy ? HOLY_R : BLOOD_R;
        float g = holy ? HOLY_G : BLOOD_G;
        float bl = holy ? HOLY_B : BLOOD_B;
        float alpha = holy ? HOLY_A : BLOOD_A;

        float ringR = holy ? HOLY_RING_R : BLOOD_RING_R;
        float ringG = holy ? HOLY_RING_G : BLOOD_RING_G;
        float ringB = holy ? HOLY_RING_B : BLOOD_RING_B;

        double len = Math.max(to.m_82554_(from), 0.01);
        // Clamps the lifetime to at least 1 tick, so 0 or a negative value still yields a visible
        // particle.
        float maxAge = Math.max(1, lifetimeTicks);

        for (int i = 0; i < TRANSFER_ARROW_COUNT; i++) {
            Vec3[] targeting = new Vec3[]{to};
            double distFromPlayer = 0.5;
            // Two random angles pick a direction; lx, ly and lz below are a point on a sphere of
            // radius 0.5 that becomes each arrow's oscillation amplitude per axis.
            double theta = level.f_46441_.m_188501_() * Math.PI * 2;
            double phi = level.f_46441_.m_188501_() * Math.PI * 2;
            double lx = distFromPlayer * Math.sin(theta) * Math.sin(phi);
            double ly = distFromPlayer * Math.cos(phi);
            double lz = distFromPlayer * Math.cos(theta) * Math.sin(phi);
            double offsetRadius = 0.18;
            double offsetTheta = level.f_46441_.m_188501_() * Math.PI * 2;
            double offsetPhi = level.f_46441_.m_188501_() * Math.PI * 2;
            // The spawn point is jittered within 0.18 of from, so the arrows don't all start at
            // one spot.
            double ox = from.m_7096_() + offsetRadius * Math.sin(offsetTheta) * Math.sin(offsetPhi);
            double oy = from.m_7098_() + offsetRadius * Math.cos(offsetPhi);
            double oz = from.m_7094_() + offsetRadius * Math.cos(offsetTheta) * Math.sin(offsetPhi);
            // Each arrowhead is drawn toward to by the Attractor. It trails a flat ribbon that
            // tapers from scale 1 to 0 along its length and sways on each axis by its own random
            // amplitude. Its alpha key track stays at 0 until time 0.05 and reaches 1 at 0.06.
            AdvancedParticleBase.spawnParticle(level, ParticleHandler.ARROW_HEAD.get(), ox, oy, oz, 0, 0, 0,
                    false, 0, 0, 0,
                    0, 3.5, r, g, bl, alpha, 1.0, maxAge, true, false,
                    new ParticleComponent[]{
                            new ParticleComponent.Attractor(targeting, 0.5f, 0.2f,
                                    ParticleComponent.Attractor.EnumAttractorBehavior.LINEAR),
                            new RibbonComponent(ParticleHandler.RIBBON_FLAT.get(), 10,
                                    0, 0, 0, 0.12f,
                                    r, g, bl, alpha, true, true,
                                    new ParticleComponent[]{
                                            new RibbonComponent.PropertyOverLength(
                                                    RibbonComponent.PropertyOverLength.EnumRibbonProperty.SCALE,
                                                    ParticleComponent.KeyTrack.startAndEnd(1, 0))
                                    }),
                            new ParticleComponent.PropertyControl(
                                    ParticleComponent.PropertyControl.EnumParticleProperty.POS_X,
                                    new ParticleComponent.Oscillator((float) 0, (float) lx, (float) len, 2.5f),
                                    true),
                            new ParticleComponent.PropertyControl(
                                    ParticleComponent.PropertyControl.EnumParticleProperty.POS_Y,
                                    new ParticleComponent.Oscillator((float) 0, (float) ly, (float) len, 2.5f),
                                    true),
                            new ParticleComponent.PropertyControl(
                                    ParticleComponent.PropertyControl.EnumParticleProperty.POS_Z,
                                    new ParticleComponent.Oscillator((float) 0, (float) lz, (float) len, 2.5f),
                                    true),
                            new ParticleComponent.FaceMotion(),
                            new ParticleComponent.PropertyControl(
                                    ParticleComponent.PropertyControl.EnumParticleProperty.ALPHA,
                                    new ParticleComponent.KeyTrack(new float[]{0, 0, 1},
                                            new float[]{0, 0.05f, 0.06f}), false)
                    });
        }

        // The source ring lives a fixed 15 ticks regardless of lifetimeTicks, grows from scale 1
        // to 10 and fades alpha from 1 to 0.
        AdvancedParticleBase.spawnParticle(level, ParticleHandler.RING2.get(), from.m_7096_(), from.m_7098_(),
                from.m_7094_(),
                0, 0, 0, true, 0, 0, 0, 0,
                1.5, ringR, ringG, ringB, 1.0, 1.0, 15.0, true, false,
                new ParticleComponent[]{
                        new ParticleComponent.PropertyControl(
                                ParticleComponent.PropertyControl.EnumParticleProperty.ALPHA,
                                ParticleComponent.KeyTrack.startAndEnd(1, 0), false),
                        new ParticleComponent.PropertyControl(
                                ParticleComponent.PropertyControl.EnumParticleProperty.SCALE,
                                ParticleComponent.KeyTrack.startAndEnd(1, 10), false),
                });
    }
}
