/*
 * Iron-tier dagger that passes a damage bonus of 8 and a speed of -1.5 to BaseAttributeSwordItem.
 * It adds a 15% MULTIPLY_BASE bonus to lightning spell power under a fixed UUID, with the
 * attribute resolved when the item is constructed.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class BoltcutterDaggerItem extends BaseAttributeSwordItem {
    public BoltcutterDaggerItem(Properties properties) {
        super(
                Tiers.IRON,
                8,
                -1.5f,
                properties,
                new BaseAttributeSwordItem.AttributeEntry(
                        AttributeRegistry.LIGHTNING_SPELL_POWER.get(),
                        UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0002"),
                        "boltcutter_lightning",
                        0.15D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }
}
