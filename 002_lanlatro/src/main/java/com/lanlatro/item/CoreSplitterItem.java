/*
 * Defines a netherite-tier weapon by handing BaseAttributeSwordItem 17 and -2.3F and one
 * AttributeEntry of 0.25 lightning spell power with MULTIPLY_BASE, that is, +25% of that
 * attribute's base value.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class CoreSplitterItem extends BaseAttributeSwordItem {
    public CoreSplitterItem(Item.Properties pProperties) {
        // The lightning attribute is fetched once, while the constructor runs, not each time
        // modifiers are built.
        super(
                Tiers.NETHERITE,
                17,
                -2.3F,
                pProperties,
                new AttributeEntry(
                        AttributeRegistry.LIGHTNING_SPELL_POWER.get(),
                        UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0004"),
                        "core_splitter_lightning",
                        0.25,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }
}
