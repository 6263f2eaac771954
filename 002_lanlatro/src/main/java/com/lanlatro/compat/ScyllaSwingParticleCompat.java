/*
 * Builds Cataclysm's swing particle options by reflection, or returns a vanilla particle when that
 * cannot be done. The constructor is found once, at class initialization, by trying each class
 * name in order. create then calls it with scale, max age and yaw offset. Every failure is
 * swallowed, so callers always receive usable options.
 */
package com.lanlatro.compat;

import java.lang.reflect.Constructor;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/** Reflects Cataclysm's swing particle options, trying each known class name. */
public final class ScyllaSwingParticleCompat {

    private static final String[] OPTION_CLASS_NAMES = {
            "com.github.L_Ender.cataclysm.client.particle.Options.ScyllaSwingParticleOptions",
            "com.github.L_Ender.cataclysm.client.particle.Scylla_Swing_Particle$SwingData"
    };
    /**
     * Null when no listed class exists with a public (float, float, float) constructor; create
     * checks for this.
     */
    private static final Constructor<? extends ParticleOptions> CONSTRUCTOR = resolveConstructor();

    private ScyllaSwingParticleCompat() {
    }

    /**
     * Creates Cataclysm's swing effect. Falls back to a vanilla particle
     * when no known Cataclysm options class can be built.
     */
    public static ParticleOptions create(float scale, float maxAge, float yawOffset) {
        if (CONSTRUCTOR != null) {
            try {
                // Arguments are autoboxed to Float and must match the constructor order scale,
                // maxAge, yawOffset.
                return CONSTRUCTOR.newInstance(scale, maxAge, yawOffset);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {}
        }
        return ParticleTypes.f_123766_;
    }

    @SuppressWarnings("unchecked")
    private static Constructor<? extends ParticleOptions> resolveConstructor() {
        // Earlier names win; the first class that loads and exposes the three-float constructor is
        // the one used.
        for (String className : OPTION_CLASS_NAMES) {
            try {
                Class<? extends ParticleOptions> optionsClass =
                        Class.forName(className).asSubclass(ParticleOptions.class);
                return (Constructor<? extends ParticleOptions>) optionsClass
                        .getConstructor(float.class, float.class, float.class);
            } catch (ClassNotFoundException | NoSuchMethodException | ClassCastException ignored) {
            } catch (LinkageError ignored) {}
        }
        return null;
    }
}
