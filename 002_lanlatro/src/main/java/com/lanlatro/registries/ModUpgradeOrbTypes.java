/*
 * Defines constant resource keys for this mod's upgrade orb types. Each key joins the upgrade orb
 * registry key from UpgradeOrbTypeRegistry with a location that LanlaTro.id builds from a
 * lowercase path. There are four plain spell power keys and sixteen small ones.
 */
package com.lanlatro.registries;

import com.lanlatro.LanlaTro;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;

import net.minecraft.resources.ResourceKey;

/**
 * Resource keys for this mod's upgrade orb types, all in the upgrade orb registry under the mod's
 * namespace from LanlaTro.id.
 */
public final class ModUpgradeOrbTypes {
    /**
     * Private and empty, so the class only holds static keys and is never instantiated.
     */
    private ModUpgradeOrbTypes() {
    }

    /**
     * Built inline from the same two arguments that key uses, so it names the same entry that
     * key("aqua_spell_power") would.
     */
    public static final ResourceKey<UpgradeOrbType> AQUA_SPELL_POWER = ResourceKey.m_135785_(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            LanlaTro.id("aqua_spell_power")
    );
    /**
     * Every path here must differ from the others, because two constants with the same path would
     * name the same orb type.
     */
    public static final ResourceKey<UpgradeOrbType> ELDRITCH_SPELL_POWER = key("eldritch_spell_power");
    public static final ResourceKey<UpgradeOrbType> SOUL_FIRE_SPELL_POWER = key("soul_fire_spell_power");
    public static final ResourceKey<UpgradeOrbType> INFERNAL_FIRE_SPELL_POWER = key("infernal_fire_spell_power");
    /**
     * The _small keys are separate from the plain ones. Aqua, eldritch, soul fire and infernal
     * fire each have both a plain key and a small key.
     */
    public static final ResourceKey<UpgradeOrbType> FIRE_SPELL_POWER_SMALL = key("fire_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> ICE_SPELL_POWER_SMALL = key("ice_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> LIGHTNING_SPELL_POWER_SMALL = key("lightning_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> HOLY_SPELL_POWER_SMALL = key("holy_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> ENDER_SPELL_POWER_SMALL = key("ender_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> BLOOD_SPELL_POWER_SMALL = key("blood_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> EVOCATION_SPELL_POWER_SMALL = key("evocation_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> NATURE_SPELL_POWER_SMALL = key("nature_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> ELDRITCH_SPELL_POWER_SMALL = key("eldritch_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> AQUA_SPELL_POWER_SMALL = key("aqua_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> SOUL_FIRE_SPELL_POWER_SMALL = key("soul_fire_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> SPIRIT_SPELL_POWER_SMALL = key("spirit_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> SYMMETRY_SPELL_POWER_SMALL = key("symmetry_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> INFERNAL_FIRE_SPELL_POWER_SMALL = key("infernal_fire_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> GEO_SPELL_POWER_SMALL = key("geo_spell_power_small");
    public static final ResourceKey<UpgradeOrbType> SOUND_SPELL_POWER_SMALL = key("sound_spell_power_small");

    /**
     * This is static, so the field initializers above can call it even though it is declared after
     * them.
     */
    private static ResourceKey<UpgradeOrbType> key(String path) {
        return ResourceKey.m_135785_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY, LanlaTro.id(path));
    }
}
