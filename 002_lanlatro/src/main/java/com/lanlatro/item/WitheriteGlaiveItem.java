/*
 * Defines a Netherite-tier sword on BaseAttributeSwordItem that also carries one lightning
 * spell-power modifier.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class WitheriteGlaiveItem extends BaseAttributeSwordItem {
    public WitheriteGlaiveItem(Item.Properties properties) {
        // The values 15 and -2.5F go to BaseAttributeSwordItem, and the single AttributeEntry
        // describes a lightning spell-power modifier of 0.25 with MULTIPLY_BASE, a quarter of the
        // base value, under a fixed UUID and the name witherite_lightning.
        super(
                Tiers.NETHERITE,
                15,
                -2.5F,
                properties,
                new BaseAttributeSwordItem.AttributeEntry(
                        AttributeRegistry.LIGHTNING_SPELL_POWER.get(),
                        UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0010"),
                        "witherite_lightning",
                        0.25D,
                        AttributeModifier.Operation.MULTIPLY_BASE));
    }
}
