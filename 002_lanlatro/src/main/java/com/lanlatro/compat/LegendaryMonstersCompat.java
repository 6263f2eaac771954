/*
 * Names Legendary Monsters items, sounds and particles by resource location and resolves them at
 * runtime, so nothing here needs the mod's classes to compile. Staff checks are plain set
 * membership, and sounds come from the Forge sound registry wrapped in Optional. The soul sweep
 * particle data is built reflectively from a class name. Each lookup yields an empty Optional
 * rather than failing when the content is missing.
 */
package com.lanlatro.compat;

import java.lang.reflect.Constructor;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Identifies Legendary Monsters content by resource location without a compile-time mod dependency.
 */
public final class LegendaryMonstersCompat {
    public static final String MODID = "legendary_monsters";

    public static final ResourceLocation WAND_OF_CLOUDS_ID = id("wand_of_clouds");
    public static final ResourceLocation VOID_ENTITY_WARPER_ID = id("void_entity_warper");
    public static final ResourceLocation ENTITY_WARPER_ID = id("entity_warper");
    public static final ResourceLocation SOUL_SWEEP_PARTICLE_ID = id("soul_sweep");
    public static final ResourceLocation SOUL_SWEEP_RED_PARTICLE_ID = id("soul_sweep_red");
    public static final ResourceLocation POSSESSED_PALADIN_SWING_SOUND_ID = id("pp_swing");
    public static final ResourceLocation SOUL_FLY_SOUND_ID = id("soul_fly");

    /**
     * Binary names use $ for the nested SweepData class, the form Class.forName expects.
     */
    private static final String SOUL_SWEEP_DATA_CLASS =
            "net.miauczel.legendary_monsters.Particle.custom.SoulSweepParticle$SweepData";
    private static final String SOUL_SWEEP_RED_DATA_CLASS =
            "net.miauczel.legendary_monsters.Particle.custom.SoulSweepRedParticle$SweepData";

    private static final Set<ResourceLocation> COMPAT_STAFF_IDS = Set.of(
            WAND_OF_CLOUDS_ID,
            VOID_ENTITY_WARPER_ID,
            ENTITY_WARPER_ID
    );

    private LegendaryMonstersCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    public static boolean isCompatStaff(ResourceLocation itemId) {
        return COMPAT_STAFF_IDS.contains(itemId);
    }

    public static Optional<SoundEvent> getPossessedPaladinSwingSound() {
        return Optional.ofNullable(ForgeRegistries.SOUND_EVENTS.getValue(POSSESSED_PALADIN_SWING_SOUND_ID));
    }

    public static Optional<SoundEvent> getSoulFlySound() {
        return Optional.ofNullable(ForgeRegistries.SOUND_EVENTS.getValue(SOUL_FLY_SOUND_ID));
    }

    public static Optional<ParticleOptions> createSoulSweepParticle(
            float radius,
            float rotationOffset,
            float rotationSpeed,
            boolean redVariant
    ) {
        // Checking the mod first skips the reflective lookup when the mod is absent. The catch
        // below still covers a loaded mod whose class or (float, float, float) constructor
        // differs.
        if (!isLoaded()) return Optional.empty();
        String className = redVariant ? SOUL_SWEEP_RED_DATA_CLASS : SOUL_SWEEP_DATA_CLASS;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(float.class, float.class, float.class);
            Object instance = constructor.newInstance(radius, rotationOffset, rotationSpeed);
            // The pattern check covers a class that exists but is not a ParticleOptions, returning
            // empty instead of throwing ClassCastException.
            return instance instanceof ParticleOptions options ? Optional.of(options) : Optional.empty();
        } catch (ReflectiveOperationException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Public helper that also builds every id constant above; for example, id("soul_fly") gives
     * legendary_monsters:soul_fly.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
