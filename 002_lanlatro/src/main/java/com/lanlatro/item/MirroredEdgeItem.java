/*
 * Defines an iron-tier sword through ConfiguredCompatAttributeSwordItem's constructor without an
 * item id, so its symmetry amount is always 0.15; 15.0 damage gives a 14.0 modifier and 3.0 reach
 * adds none.
 */
package com.lanlatro.item;

import com.lanlatro.compat.MagicFromTheEastCompat;

import java.util.UUID;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class MirroredEdgeItem extends ConfiguredCompatAttributeSwordItem {
    public MirroredEdgeItem(Item.Properties pProperties) {
        super(
                Tiers.IRON,
                15.0,
                1.0,
                3.0,
                pProperties,
                MagicFromTheEastCompat.SYMMETRY_SPELL_POWER_ID,
                UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0210"),
                "mirrored_edge_symmetry",
                0.15
        );
    }
}
