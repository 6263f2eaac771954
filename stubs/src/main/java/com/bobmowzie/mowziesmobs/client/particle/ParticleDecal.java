// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs.client.particle;

import com.bobmowzie.mowziesmobs.client.particle.util.ParticleComponent;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.level.Level;

public class ParticleDecal {
    public static void spawnDecal(Level world, ParticleType<?> particle, double x, double y, double z, double motionX, double motionY, double motionZ, double rotation, double scale, double r, double g, double b, double a, double drag, double duration, boolean emissive, int spriteSize, int bufferSize, ParticleComponent[] components) {
    }
}
