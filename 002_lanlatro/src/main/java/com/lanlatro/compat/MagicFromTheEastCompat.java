/*
 * Maps Magic from the East schools, attributes, an item, a damage type key, a particle, sounds and
 * an animation to resource locations. Each has a fallback to Iron's Spellbooks or vanilla content
 * when the mod is absent or the entry is unregistered. The school ids and the animation choose by
 * isLoaded, while the other lookups choose by whether the registry returns null, so the two kinds
 * can disagree when the mod is loaded but an entry is missing. getSpiritCastSound also falls
 * through to LegendaryMonstersCompat.
 */
package com.lanlatro.compat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.Optional;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Identifies Magic from the East school and content ids without hard-depending on it.
 */
public final class MagicFromTheEastCompat {
    public static final String MODID = "iss_magicfromtheeast";

    public static final ResourceLocation SPIRIT_SCHOOL_ID = id("spirit");
    public static final ResourceLocation SYMMETRY_SCHOOL_ID = id("symmetry");
    public static final ResourceLocation SPIRIT_SPELL_POWER_ID = id("spirit_spell_power");
    public static final ResourceLocation SYMMETRY_SPELL_POWER_ID = id("symmetry_spell_power");
    public static final ResourceLocation SOUL_BREAKER_ID = id("soul_breaker");
    /**
     * This is only a key: building it needs nothing from the mod, and whether a damage type exists
     * under it depends on the loaded data.
     */
    public static final ResourceKey<DamageType> SOUL_WEAPONS_BONUS =
            ResourceKey.m_135785_(Registries.f_268580_, id("soul_weapons_bonus"));
    public static final ResourceLocation JADE_SHATTER_PARTICLE_ID = id("jade_shatter");

    private MagicFromTheEastCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    public static ResourceLocation spiritSchoolOrEvocation() {
        // Chooses by mod presence alone, not by whether the spirit school is actually registered.
        return isLoaded() ? SPIRIT_SCHOOL_ID : SchoolRegistry.EVOCATION_RESOURCE;
    }

    public static ResourceLocation symmetrySchoolOrIce() {
        return isLoaded() ? SYMMETRY_SCHOOL_ID : SchoolRegistry.ICE_RESOURCE;
    }

    public static Optional<Attribute> getSpiritSpellPowerAttribute() {
        return Optional.ofNullable(ForgeRegistries.ATTRIBUTES.getValue(SPIRIT_SPELL_POWER_ID));
    }

    public static Attribute getSpiritSpellPowerAttributeOrEvocation() {
        // orElseGet defers the get on the Iron's Spellbooks attribute until the spirit attribute
        // is missing, so the fallback is only resolved when it is needed.
        return getSpiritSpellPowerAttribute().orElseGet(AttributeRegistry.EVOCATION_SPELL_POWER::get);
    }

    public static Optional<Attribute> getSymmetrySpellPowerAttribute() {
        return Optional.ofNullable(ForgeRegistries.ATTRIBUTES.getValue(SYMMETRY_SPELL_POWER_ID));
    }

    public static Optional<Item> getSoulBreakerItem() {
        return Optional.ofNullable(ForgeRegistries.ITEMS.getValue(SOUL_BREAKER_ID));
    }

    public static boolean isSoulBreaker(ItemStack stack) {
        // When no soul breaker item resolves, every stack tests false; otherwise the stack is
        // compared against the registered item.
        return getSoulBreakerItem().map(stack::m_150930_).orElse(false);
    }

    public static ParticleOptions getJadeShatterParticle() {
        Object particleType = ForgeRegistries.PARTICLE_TYPES.getValue(JADE_SHATTER_PARTICLE_ID);
        // Registry values are particle types, and only a type that is itself a ParticleOptions, a
        // simple particle needing no extra data, is usable here. Anything else, including a
        // missing entry, gives the vanilla particle.
        return particleType instanceof ParticleOptions options ? options : ParticleTypes.f_123797_;
    }

    public static Optional<SoundEvent> getSoundEvent(String path) {
        return Optional.ofNullable(ForgeRegistries.SOUND_EVENTS.getValue(id(path)));
    }

    public static Optional<SoundEvent> getSpiritCastSound() {
        Optional<SoundEvent> spiritCast = getSoundEvent("cast.generic.spirit");
        // If iss_magicfromtheeast:cast.generic.spirit is not registered, the Legendary Monsters
        // soul_fly sound is tried instead, and the result can still be empty.
        return spiritCast.isPresent() ? spiritCast : LegendaryMonstersCompat.getSoulFlySound();
    }

    public static AnimationHolder getKatanaStrikeAnimationOrFallback() {
        return isLoaded()
                ? new AnimationHolder(id("katana_strike_action"), true)
                : SpellAnimations.OVERHEAD_MELEE_SWING_ANIMATION;
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
