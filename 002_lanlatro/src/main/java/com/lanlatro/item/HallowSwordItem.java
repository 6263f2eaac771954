/*
 * Defines an iron-tier weapon on the attribute sword base, passing 12 and -2.5F and one holy spell
 * power modifier of 0.15 via MULTIPLY_BASE. A base of 1.0 therefore becomes 1.15 while the item
 * applies.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class HallowSwordItem extends BaseAttributeSwordItem {

    public HallowSwordItem(Properties properties) {
        super(
                Tiers.IRON,
                12,
                -2.5F,
                properties,
                new AttributeEntry(
                        AttributeRegistry.HOLY_SPELL_POWER.get(),
                        UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0006"),
                        "hallow_holy",
                        0.15D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }

}
