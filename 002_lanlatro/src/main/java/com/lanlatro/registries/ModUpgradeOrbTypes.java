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
    private ModUpgradeOrbTypes() {
    }

    /**
     * Built inline, but equal to what key() gives for the same path.
     */
    public static final ResourceKey<UpgradeOrbType> AQUA_SPELL_POWER = ResourceKey.m_135785_(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            LanlaTro.id("aqua_spell_power")
    );
    public static final ResourceKey<UpgradeOrbType> ELDRITCH_SPELL_POWER = key("eldritch_spell_power");
    public static final ResourceKey<UpgradeOrbType> SOUL_FIRE_SPELL_POWER = key("soul_fire_spell_power");
    public static final ResourceKey<UpgradeOrbType> INFERNAL_FIRE_SPELL_POWER = key("infernal_fire_spell_power");

    private static ResourceKey<UpgradeOrbType> key(String path) {
        return ResourceKey.m_135785_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY, LanlaTro.id(path));
    }
}
