/*
 * Defines an iron-tier sword by passing ConfiguredAttributeSwordItem 12.0, 1.0, 3.0, evocation
 * spell power fetched from AttributeRegistry at construction, a fixed UUID, its modifier name and
 * 0.15.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class LastMourningItem extends ConfiguredAttributeSwordItem {
    public LastMourningItem(Item.Properties pProperties) {
        super(
                Tiers.IRON,
                12.0,
                1.0,
                3.0,
                pProperties,
                AttributeRegistry.EVOCATION_SPELL_POWER.get(),
                UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0102"),
                "last_mourning_evocation",
                0.15
        );
    }
}
