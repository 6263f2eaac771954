/*
 * Defines an Iron-tier sword that passes all its settings to ConfiguredAttributeSwordItem and
 * pairs it with evocation spell power.
 */
package com.lanlatro.item;

import com.lanlatro.config.WeaponBalanceConfig;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class TotemDaggerItem extends ConfiguredAttributeSwordItem {
    public TotemDaggerItem(Item.Properties properties) {
        // The arguments are fixed: the identifier lanlatro:totem_dagger, three numeric stats, a
        // modifier UUID and the name totem_evocation, an amount of 0.15, and the evocation members
        // of WeaponBalanceConfig.WeaponOverrideValues.
        super(
                Tiers.IRON,
                ResourceLocation.m_214293_("lanlatro", "totem_dagger"),
                8.0D,
                2.5D,
                2.0D,
                properties,
                AttributeRegistry.EVOCATION_SPELL_POWER.get(),
                UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0107"),
                "totem_evocation",
                0.15D,
                WeaponBalanceConfig.WeaponOverrideValues::overrideEvocationSpellPower,
                WeaponBalanceConfig.WeaponOverrideValues::evocationSpellPower);
    }
}
