/*
 * Builds ring particle options by reflection against Cataclysm's current ring options class, then
 * LegendaryMonsters' ring data, and finally a vanilla particle. The cataclysm path passes colours
 * as 0 to 255 integers. The LegendaryMonsters path passes floats and a behavior enum looked up by
 * name from an integer code. Reflective failures return the vanilla particle, which also serves as
 * the "not built" marker when the callers compare results.
 */
package com.lanlatro.compat;

import java.lang.reflect.Constructor;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/**
 * Builds ring particle options by reflection: Cataclysm's
 * {@code client.particle.Options.RingParticleOptions}, falling back to LegendaryMonsters'
 * {@code Circle.RingData}.
 */
public final class SpiritRingCompat {

    private static final String NEW_CATACLYSM_RING =
            "com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions";
    private static final String OLD_CATACLYSM_RING =
            "com.github.L_Ender.cataclysm.client.particle.RingParticle$RingData";
    private static final String OLD_CATACLYSM_BEHAVIOR =
            "com.github.L_Ender.cataclysm.client.particle.RingParticle$EnumRingBehavior";
    private static final String LEGENDARY_RING =
            "net.miauczel.legendary_monsters.Particle.custom.Circle$RingData";
    private static final String LEGENDARY_BEHAVIOR =
            "net.miauczel.legendary_monsters.Particle.custom.Circle$EnumRingBehavior";

    private SpiritRingCompat() {
    }

    /**
     * Colour arguments are 0 to 1 floats; color converts 0 to 255 values into that range.
     */
    public static ParticleOptions cataclysm(float rotationSpeed, float yOffset, int lifetime,
                                            float r, float g, float b, float baseSize,
                                            float alphaDecay, int behavior) {
        try {
            Class<?> optionsClass = Class.forName(NEW_CATACLYSM_RING);
            Constructor<?> constructor = optionsClass.getConstructor(
                    float.class, float.class, int.class, int.class, int.class, int.class,
                    float.class, float.class, boolean.class, int.class);
            // Colours are converted with component, and false fills the boolean parameter in this
            // constructor's ninth position.
            Object raw = constructor.newInstance(rotationSpeed, yOffset, lifetime,
                    component(r), component(g), component(b), baseSize, alphaDecay, false, behavior);
            if (raw instanceof ParticleOptions option) {
                return option;
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        // The LegendaryMonsters fallback is only tried when that mod is loaded; it is skipped if
        // the Cataclysm class exists but produced a non-ParticleOptions object.
        if (LegendaryMonstersCompat.isLoaded()) {
            ParticleOptions legacy = createLegacyRing(LEGENDARY_RING, LEGENDARY_BEHAVIOR,
                    rotationSpeed, yOffset, lifetime, r, g, b, baseSize, alphaDecay, behavior);
            // Identity comparison with the vanilla fallback tells whether createLegacyRing
            // actually built anything.
            if (legacy != ParticleTypes.f_123745_) return legacy;
        }
        return ParticleTypes.f_123745_;
    }

    public static ParticleOptions legendary(float rotationSpeed, float yOffset, int lifetime,
                                            float r, float g, float b, float baseSize,
                                            float alphaDecay, int behavior) {
        return createLegacyRing(LEGENDARY_RING, LEGENDARY_BEHAVIOR, rotationSpeed, yOffset,
                lifetime, r, g, b, baseSize, alphaDecay, behavior);
    }

    private static ParticleOptions createLegacyRing(String optionClassName, String behaviorClassName,
                                                    float rotationSpeed, float yOffset, int lifetime,
                                                    float r, float g, float b, float baseSize,
                                                    float alphaDecay, int behavior) {
        try {
            Class<?> optionsClass = Class.forName(optionClassName);
            Class<?> behaviorClass = Class.forName(behaviorClassName);
            // The behavior enum constant is resolved by name from the integer code, so the name
            // returned by behaviorName must exist in the target enum.
            Object enumBehavior = Enum.valueOf(behaviorClass.asSubclass(Enum.class),
                    behaviorName(behavior));
            Constructor<?> constructor = optionsClass.getConstructor(
                    float.class, float.class, int.class, float.class, float.class, float.class,
                    float.class, float.class, boolean.class, behaviorClass);
            // Unlike the Cataclysm path, colours are passed through as floats and the behavior is
            // an enum value, not an int.
            Object raw = constructor.newInstance(rotationSpeed, yOffset, lifetime, r, g, b,
                    baseSize, alphaDecay, false, enumBehavior);
            if (raw instanceof ParticleOptions option) {
                return option;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return ParticleTypes.f_123745_;
    }

    private static int component(float value) {
        // Scales to 0..255, rounds and clamps, so 0.5 gives round(127.5) = 128, 1.2 gives 306
        // clamped to 255, and -0.1 gives 0.
        return Math.max(0, Math.min(255, Math.round(value * 255.0F)));
    }

    private static String behaviorName(int behavior) {
        // 0 and any unlisted code, including negatives, map to GROW.
        return switch (behavior) {
            case 1 -> "SHRINK";
            case 2 -> "GROW_THEN_SHRINK";
            case 3 -> "CONSTANT";
            default -> "GROW";
        };
    }

    /**
     * Inverse of component for whole values: 255 gives 1.0, and 128 gives about 0.502.
     */
    public static float color(int value) {
        return value / 255.0F;
    }
}
