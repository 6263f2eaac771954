// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs.client.particle.util;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.level.Level;

public class AdvancedParticleBase extends TextureSheetParticle {
    protected AdvancedParticleBase(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public static void spawnParticle(Level world, ParticleType<?> particle, double x, double y, double z, double motionX, double motionY, double motionZ, boolean faceCamera, double yaw, double pitch, double roll, double faceCameraAngle, double scale, double r, double g, double b, double a, double drag, double duration, boolean emissive, boolean canCollide, ParticleComponent[] components) {
        // One particle of the given type, added to the level where it starts.
        if (particle instanceof ParticleOptions options) {
            world.m_7106_(options, x, y, z, motionX, motionY, motionZ);
        }
    }

    /**
     * These getters always give 0 here, unlike Mowzie's Mobs, where they report the particle's age
     * and position.
     */
    public int getAge() {
        return 0;
    }

    public double getPosX() {
        return 0;
    }

    public double getPosY() {
        return 0;
    }

    public double getPosZ() {
        return 0;
    }

    public ParticleRenderType m_7556_() {
        return null;
    }
}
