/*
 * Iron-tier blade with totals of 12 damage, 1.7 speed and 3.0 reach, which become modifiers of 11
 * and -2.3 with no reach modifier. It uses the constructor without config hooks, so its blood
 * spell power bonus is always 15%.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.item.Tiers;

public class CentauriItem extends ConfiguredAttributeSwordItem {
    public CentauriItem(Properties properties) {
        super(
                Tiers.IRON,
                12.0D,
                1.7D,
                3.0D,
                properties,
                AttributeRegistry.BLOOD_SPELL_POWER.get(),
                UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0101"),
                "centauri_blood",
                0.15D
        );
    }
}
