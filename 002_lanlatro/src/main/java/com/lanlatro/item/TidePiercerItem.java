package com.lanlatro.item;

import com.lanlatro.compat.AquaCompat;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

/**
 * Defines an iron-tier weapon by handing BaseAttributeSwordItem 8, -2.9F and one AttributeEntry of
 * 0.15 aqua spell power with MULTIPLY_BASE, that is, +15% of its base value.
 */
public class TidePiercerItem extends BaseAttributeSwordItem {
    public TidePiercerItem(Item.Properties pProperties) {
        // AquaCompat's attribute is resolved by .get() once, while the constructor runs, not each
        // time modifiers are built.
        super(
                Tiers.IRON,
                8,
                -2.9F,
                pProperties,
                new AttributeEntry(
                        AquaCompat.aquaSpellPowerAttribute().get(),
                        UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0211"),
                        "tide_piercer_aqua",
                        0.15,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }
}
