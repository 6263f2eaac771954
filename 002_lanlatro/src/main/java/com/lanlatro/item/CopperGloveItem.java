/*
 * Defines an iron-tier glove weapon by handing BaseAttributeSwordItem the values 11 and -2.6F and
 * one AttributeEntry adding 0.15 fire spell power with MULTIPLY_BASE, that is, +15% of that
 * attribute's base value.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class CopperGloveItem extends BaseAttributeSwordItem {
    public CopperGloveItem(Item.Properties pProperties) {
        // The attribute is fetched from AttributeRegistry once, while the constructor runs.
        super(
                Tiers.IRON,
                11,
                -2.6F,
                pProperties,
                new AttributeEntry(
                        AttributeRegistry.FIRE_SPELL_POWER.get(),
                        UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f010a"),
                        "copper_glove_fire",
                        0.15,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }
}
