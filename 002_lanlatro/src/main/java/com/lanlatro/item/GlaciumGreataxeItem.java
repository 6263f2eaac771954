/*
 * Defines a netherite-tier weapon that extends the attribute sword base directly rather than the
 * fragmented base. It passes 17 and -2.5F, and one ice spell power modifier of 0.25 via
 * MULTIPLY_BASE, so a base of 1.0 becomes 1.25.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class GlaciumGreataxeItem extends BaseAttributeSwordItem {

    public GlaciumGreataxeItem(Properties properties) {
        super(
                Tiers.NETHERITE,
                17,
                -2.5F,
                properties,
                new AttributeEntry(
                        AttributeRegistry.ICE_SPELL_POWER.get(),
                        UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0005"),
                        "glacium_ice",
                        0.25D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }

}
