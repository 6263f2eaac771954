// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs.client.particle.util;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.phys.Vec3;

public class RibbonComponent extends ParticleComponent {
    /**
     * This stub's constructor keeps none of its arguments, so the ribbon gets no particle, length,
     * angles, colour or components, unlike Mowzie's Mobs, whose component stores them.
     */
    public RibbonComponent(ParticleType<?> particle, int length, double yaw, double pitch, double roll, double scale, double r, double g, double b, double a, boolean faceCamera, boolean emissive, ParticleComponent[] components) {
    }

    public static class BeamPinning extends ParticleComponent {
        public BeamPinning(Vec3[] startLocation, Vec3[] endLocation) {
        }
    }

    public static class PanTexture extends ParticleComponent {
        public PanTexture(float startOffset, float endOffset) {
        }
    }

    public static class PropertyOverLength extends ParticleComponent {
        public PropertyOverLength(EnumRibbonProperty property, ParticleComponent.KeyTrack keyTrack) {
        }

        public enum EnumRibbonProperty {
            SCALE
        }
    }
}
