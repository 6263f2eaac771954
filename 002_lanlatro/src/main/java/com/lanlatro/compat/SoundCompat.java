/*
 * Resolves content from two separate mods, a school library and a familiars content mod, by
 * resource location, so neither is a compile-time dependency. School ids fall back to Iron's
 * Spellbooks evocation. Attributes, effects and sounds come back as Optionals from Forge
 * registries, and particles fall back through a chain ending in vanilla or Iron's particles.
 * spawnHealingCircle builds a familiars entity and adds it to the level entirely by reflection.
 */
package com.lanlatro.compat;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.lang.reflect.Constructor;
import java.util.Optional;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Resolves optional FamiliarsLib sound school ids and familiars content by resource location.
 */
public final class SoundCompat {
    public static final String SCHOOL_MODID = "familiarslib";
    /**
     * The school and the content live in different namespaces, so each id below is built with the
     * namespace it belongs to.
     */
    public static final String CONTENT_MODID = "alshanex_familiars";

    public static final ResourceLocation SOUND_SCHOOL_ID = id(SCHOOL_MODID, "sound");
    public static final ResourceLocation SOUND_SPELL_POWER_ID = id(SCHOOL_MODID, "sound_spell_power");
    public static final ResourceLocation SLEEPY_EFFECT_ID = id(CONTENT_MODID, "sleepy");
    public static final ResourceLocation HARP_WAVE_SOUND_ID = id(CONTENT_MODID, "harp_wave");
    public static final ResourceLocation HOPE_BURST_SOUND_ID = id(CONTENT_MODID, "healing_aura");
    public static final ResourceLocation HARP_EXPLOSION_PARTICLE_ID = id(CONTENT_MODID, "harp_explosion");
    public static final ResourceLocation MUSICAL_NOTE_PARTICLE_ID = id(CONTENT_MODID, "musical_note");
    public static final ResourceLocation BLACK_NOTE_PARTICLE_ID = id(CONTENT_MODID, "black_note");

    private SoundCompat() {
    }

    public static boolean isSchoolLoaded() {
        return ModList.get().isLoaded(SCHOOL_MODID);
    }

    public static boolean isContentLoaded() {
        return ModList.get().isLoaded(CONTENT_MODID);
    }

    public static ResourceLocation schoolOrEvocation() {
        return isSchoolLoaded() ? SOUND_SCHOOL_ID : SchoolRegistry.EVOCATION_RESOURCE;
    }

    public static ResourceLocation alshanexSchoolOrEvocation() {
        // Unlike schoolOrEvocation, this needs both mods: with the library present but the content
        // mod absent, it returns evocation.
        return isSchoolLoaded() && isContentLoaded() ? SOUND_SCHOOL_ID : SchoolRegistry.EVOCATION_RESOURCE;
    }

    public static Optional<Attribute> getSoundSpellPowerAttribute() {
        return Optional.ofNullable(ForgeRegistries.ATTRIBUTES.getValue(SOUND_SPELL_POWER_ID));
    }

    public static Optional<MobEffect> getSleepyEffect() {
        return Optional.ofNullable(ForgeRegistries.MOB_EFFECTS.getValue(SLEEPY_EFFECT_ID));
    }

    public static Optional<SoundEvent> getHarpWaveSound() {
        SoundEvent s = ForgeRegistries.SOUND_EVENTS.getValue(HARP_WAVE_SOUND_ID);
        return Optional.ofNullable(s);
    }

    public static Optional<SoundEvent> getHopeBurstSound() {
        SoundEvent s = ForgeRegistries.SOUND_EVENTS.getValue(HOPE_BURST_SOUND_ID);
        return Optional.ofNullable(s);
    }

    public static ParticleOptions getMusicalParticle() {
        return particle(MUSICAL_NOTE_PARTICLE_ID).orElse(ParticleTypes.f_123758_);
    }

    public static ParticleOptions getBlackOrMusicalParticle() {
        // The fallback chain is black_note, then musical_note, then the vanilla particle;
        // orElseGet keeps the second lookup from running when black_note resolves.
        return particle(BLACK_NOTE_PARTICLE_ID).orElseGet(SoundCompat::getMusicalParticle);
    }

    public static ParticleOptions getHarpExplosionParticle() {
        return particle(HARP_EXPLOSION_PARTICLE_ID).orElse(ParticleHelper.CLEANSE_PARTICLE);
    }

    /**
     * Spawns the familiars mod's HealingCircleEntity through reflection without adding a compile-time mod dependency.
     */
    public static boolean spawnHealingCircle(Level level, LivingEntity owner, int spellLevel,
                                             int duration, float radius, Vec3 position) {
        // Returns false without any reflection when the content mod is absent or level.f_46443_ is
        // true.
        if (!isContentLoaded() || level.f_46443_) return false;
        try {
            Class<?> clazz = Class.forName("net.alshanex.alshanex_familiars.entity.sound.HealingCircleEntity");
            Constructor<?> constructor = clazz.getConstructor(Level.class, int.class, LivingEntity.class);
            // All the setters below run before the entity is positioned and added, so it enters
            // the level already configured with its owner, duration, radius and circular shape.
            Object value = constructor.newInstance(level, spellLevel, owner);
            // A constructed object that is not an Entity is dropped with false; nothing has been
            // added to the level at that point.
            if (!(value instanceof Entity entity)) return false;
            clazz.getMethod("setOwner", LivingEntity.class).invoke(value, owner);
            clazz.getMethod("setDuration", int.class).invoke(value, duration);
            clazz.getMethod("setRadius", float.class).invoke(value, radius);
            clazz.getMethod("setCircular").invoke(value);
            entity.m_20219_(position);
            return level.m_7967_(entity);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    private static Optional<ParticleOptions> particle(ResourceLocation id) {
        // Uses the vanilla built-in particle registry rather than Forge's. A missing id maps to
        // null, and a type that is not itself a ParticleOptions, one needing extra data, also
        // gives empty.
        Object type = BuiltInRegistries.f_257034_.m_6612_(id).orElse(null);
        return type instanceof ParticleOptions options ? Optional.of(options) : Optional.empty();
    }

    private static ResourceLocation id(String namespace, String path) {
        // For example, id(CONTENT_MODID, "sleepy") builds alshanex_familiars:sleepy.
        return new ResourceLocation(namespace, path);
    }
}
