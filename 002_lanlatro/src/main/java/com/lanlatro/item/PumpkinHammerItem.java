/*
 * Defines an iron-tier hammer whose main-hand modifiers are written out in full rather than taken
 * from SwordItem: 15.0 under f_22281_, -3.0 under f_22283_, and +15% of
 * INFERNAL_FIRE_SPELL_POWER's base when the BornInChaos compat is loaded and that holder exists.
 * Other slots return SwordItem's map.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.registries.ModAttributes;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class PumpkinHammerItem extends SwordItem {
    /**
     * Fixed, so the optional modifier has the same identity each time the map is built.
     */
    private static final UUID MODIFIER_UUID = UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0209");

    public PumpkinHammerItem(Item.Properties properties) {
        // These values reach SwordItem, but the main-hand map below does not read them; it uses
        // 15.0 and -3.0 directly.
        super(Tiers.IRON, 14, -3.0f, properties);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(
                        f_41374_,
                        "Weapon modifier",
                        15.0,
                        AttributeModifier.Operation.ADDITION
                )
        );
        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(
                        f_41375_,
                        "Weapon modifier",
                        -3.0,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // The null check runs only after isLoaded() and keeps .get() off a missing holder; if
        // either test fails, the map holds just the two base entries.
        if (BornInChaosCompat.isLoaded() && ModAttributes.INFERNAL_FIRE_SPELL_POWER != null) {
            builder.put(
                    ModAttributes.INFERNAL_FIRE_SPELL_POWER.get(),
                    new AttributeModifier(
                            MODIFIER_UUID,
                            "pumpkin_hammer_modifier",
                            0.15,
                            AttributeModifier.Operation.MULTIPLY_BASE
                    )
            );
        }

        return builder.build();
    }
}
