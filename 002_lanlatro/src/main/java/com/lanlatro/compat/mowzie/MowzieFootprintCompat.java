/*
 * Places one coloured footprint decal beside a player and makes it shed dust while it is young.
 * The side offset is rotated by the step angle, so left and right prints land on either side of
 * the facing direction. Key tracks fade the print's colour toward near black and drop its alpha
 * from 1 to 0.8. An anonymous component spawns vanilla particles from the decal's position on each
 * update during its first 60 ticks of age.
 */
package com.lanlatro.compat.mowzie;

import com.bobmowzie.mowziesmobs.client.particle.ParticleDecal;
import com.bobmowzie.mowziesmobs.client.particle.ParticleHandler;
import com.bobmowzie.mowziesmobs.client.particle.util.AdvancedParticleBase;
import com.bobmowzie.mowziesmobs.client.particle.util.ParticleComponent;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Mowzie's footprint decal, drawn through the {@link ParticleDecal} API.
 */
public final class MowzieFootprintCompat {

    private MowzieFootprintCompat() {
    }

    /**
     * r, g and b are 0 to 255 integers; they are divided by 255 because the particle API takes 0
     * to 1 floats.
     */
    public static void spawnFootprint(Player player, double angleRad, boolean left, int r, int g, int b) {
        float rf = r / 255f;
        float gf = g / 255f;
        float bf = b / 255f;
        // Shifts 0.15 sideways, positive for the left foot, then rotates by -angleRad + π/2 to
        // line the offset up with the step direction; at angleRad = π/2 the rotation is zero and
        // the offset stays on the z axis.
        Vec3 footOffsetRot = new Vec3(0, 0, left ? 0.15 : -0.15)
                .m_82524_((float) (-angleRad + Math.PI / 2));
        // The decal sits 0.01 above the player's feet and uses a lifetime of 100. The RGB tracks
        // run from the given colour at key time 0 to 0.05 at key time 0.5.
        ParticleDecal.spawnDecal(player.m_9236_(), ParticleHandler.PLAYER_FOOTPRINT.get(),
                player.m_20185_() + footOffsetRot.m_7096_(), player.m_20186_() + 0.01,
                player.m_20189_() + footOffsetRot.m_7094_(),
                0, 0, 0, angleRad, 0.5, rf, gf, bf, 1.0, 1.0, 100, true, 8, 32,
                new ParticleComponent[]{
                        new ParticleComponent.PropertyControl(
                                ParticleComponent.PropertyControl.EnumParticleProperty.RED,
                                new ParticleComponent.KeyTrack(
                                        new float[]{rf, 0.05f},
                                        new float[]{0, 0.5f}), false),
                        new ParticleComponent.PropertyControl(
                                ParticleComponent.PropertyControl.EnumParticleProperty.GREEN,
                                new ParticleComponent.KeyTrack(
                                        new float[]{gf, 0.05f},
                                        new float[]{0, 0.5f}), false),
                        new ParticleComponent.PropertyControl(
                                ParticleComponent.PropertyControl.EnumParticleProperty.BLUE,
                                new ParticleComponent.KeyTrack(
                                        new float[]{bf, 0.05f},
                                        new float[]{0, 0.5f}), false),
                        new ParticleComponent.PropertyControl(
                                ParticleComponent.PropertyControl.EnumParticleProperty.ALPHA,
                                new ParticleComponent.KeyTrack(new float[]{1, 0.8f},
                                        new float[]{0, 0.5f}), false),
                        new ParticleComponent() {
                            @Override
                            public void postUpdate(AdvancedParticleBase particle) {
                                super.postUpdate(particle);
                                // Only while the decal's age is under 60, and on about 30 percent
                                // of updates, chosen with the player's random source.
                                if (particle.getAge() < 60 && player.m_217043_().m_188501_() < 0.3f) {
                                    // random angle over a full circle
                                    float dustAngle = player.m_217043_().m_188501_() * 6.2831855F;
                                    // The dust offset falls within 0.2 of the decal centre; for
                                    // example an angle of π/2 and a distance of 0.1 give dustX ≈ 0
                                    // and dustZ = 0.1.
                                    float dustDistance = player.m_217043_().m_188501_() * 0.2f;
                                    float dustX = dustDistance * Mth.m_14089_(dustAngle);
                                    float dustZ = dustDistance * Mth.m_14031_(dustAngle);
                                    player.m_9236_().m_7106_(ParticleTypes.f_123762_,
                                            particle.getPosX() + dustX, particle.getPosY() + 0.05,
                                            particle.getPosZ() + dustZ, 0, 0, 0);
                                }
                            }
                        }
                });
    }
}
