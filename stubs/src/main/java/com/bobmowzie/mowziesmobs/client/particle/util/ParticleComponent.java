// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs.client.particle.util;

import net.minecraft.world.phys.Vec3;

public abstract class ParticleComponent {
    public void postUpdate(AdvancedParticleBase particle) {
    }

    public abstract static class AnimData {
    }

    public static class KeyTrack extends AnimData {
        public KeyTrack(float[] values, float[] times) {
        }

        /**
         * Gives null here, unlike Mowzie's Mobs, where it builds a key track running from start to
         * end.
         */
        public static KeyTrack startAndEnd(float startValue, float endValue) {
            return null;
        }
    }

    public static class Oscillator extends AnimData {
        public Oscillator(float value1, float value2, float frequency, float phaseShift) {
        }
    }

    public static class PropertyControl extends ParticleComponent {
        public PropertyControl(EnumParticleProperty property, AnimData animData, boolean additive) {
        }

        public enum EnumParticleProperty {
            POS_X, POS_Y, POS_Z, RED, GREEN, BLUE, ALPHA, SCALE
        }
    }

    public static class Attractor extends ParticleComponent {
        public Attractor(Vec3[] location, float strength, float killDistance, EnumAttractorBehavior behavior) {
        }

        public enum EnumAttractorBehavior {
            LINEAR
        }
    }

    public static class FaceMotion extends ParticleComponent {
    }
}
