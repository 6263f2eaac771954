/*
 * Defines an iron-tier sword without an item id, so its amount stays 0.15; 13.0 and 1.5 become
 * modifiers 12.0 and -2.5, and the id built by m_214293_ is skipped if unregistered.
 */
package com.lanlatro.item;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class MonolithSwordItem extends ConfiguredCompatAttributeSwordItem {
    public MonolithSwordItem(Item.Properties pProperties) {
        super(
                Tiers.IRON,
                13.0,
                1.5,
                3.0,
                pProperties,
                ResourceLocation.m_214293_("gtbcs_geomancy_plus", "geo_spell_power"),
                UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0103"),
                "monolith_geo",
                0.15
        );
    }
}
