/*
 * Defines an Iron-tier sword built on ConfiguredCompatAttributeSwordItem that pairs it with the
 * familiarslib sound spell power.
 */
package com.lanlatro.item;

import com.lanlatro.config.WeaponBalanceConfig;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class TrumpetAxeItem extends ConfiguredCompatAttributeSwordItem {
    public TrumpetAxeItem(Item.Properties properties) {
        // Unlike TotemDaggerItem, this passes the spell-power attribute as the resource location
        // familiarslib:sound_spell_power instead of an Attribute instance, together with the
        // sound-specific WeaponBalanceConfig members.
        super(
                Tiers.IRON,
                ResourceLocation.m_214293_("lanlatro", "trumpet_axe"),
                15.0D,
                1.0D,
                3.0D,
                properties,
                ResourceLocation.m_214293_("familiarslib", "sound_spell_power"),
                UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0108"),
                "trumpet_sound",
                0.15D,
                WeaponBalanceConfig.WeaponOverrideValues::overrideSoundSpellPower,
                WeaponBalanceConfig.WeaponOverrideValues::soundSpellPower);
    }
}
