/*
 * Defines an iron-tier sword with values 11 and -2.3 that hands BaseAttributeSwordItem one extra
 * AttributeEntry: a 0.15 MULTIPLY_BASE modifier on ELDRITCH_SPELL_POWER under a fixed UUID, named
 * ruined_eldritch.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class RuinedBladeItem extends BaseAttributeSwordItem {
    public RuinedBladeItem(Item.Properties properties) {
        super(Tiers.IRON, 11, -2.3f, properties, new AttributeEntry(
                AttributeRegistry.ELDRITCH_SPELL_POWER.get(),
                UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0008"),
                "ruined_eldritch",
                0.15D,
                AttributeModifier.Operation.MULTIPLY_BASE));
    }
}
