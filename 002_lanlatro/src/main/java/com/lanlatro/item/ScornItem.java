package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

/**
 * Defines an iron-tier sword by passing ConfiguredAttributeSwordItem 12.0, 1.0, 3.0, blood spell
 * power fetched at construction, a fixed UUID, its modifier name and 0.15.
 */
public class ScornItem extends ConfiguredAttributeSwordItem {
    public ScornItem(Item.Properties pProperties) {
        super(
                Tiers.IRON,
                12.0,
                1.0,
                3.0,
                pProperties,
                AttributeRegistry.BLOOD_SPELL_POWER.get(),
                UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0105"),
                "scorn_blood",
                0.15
        );
    }
}
