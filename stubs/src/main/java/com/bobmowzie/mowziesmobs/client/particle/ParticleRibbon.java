// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs.client.particle;

import com.bobmowzie.mowziesmobs.client.particle.util.ParticleComponent;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.level.Level;

public class ParticleRibbon {
    public static void spawnRibbon(Level world, ParticleType<?> particle, int length, double x, double y, double z, double motionX, double motionY, double motionZ, boolean faceCamera, double yaw, double pitch, double roll, double scale, double r, double g, double b, double a, double drag, double duration, boolean emissive, ParticleComponent[] components) {
        // The ribbon is one particle of the given type, added to the level where it starts.
        if (particle instanceof ParticleOptions options) {
            world.m_7106_(options, x, y, z, motionX, motionY, motionZ);
        }
    }
}
