/*
 * Staff for the aqua school. In the main hand it carries StaffItem's 5.0 and -2.4 values plus
 * three MULTIPLY_BASE bonuses: 15% on the aqua spell power attribute obtained from AquaCompat, 25%
 * on mana regen and 5% on spell power. Other slots keep StaffItem's modifiers.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.compat.AquaCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class AquamancerStaffItem extends StaffItem {
    public AquamancerStaffItem(Properties properties) {
        super(properties, 5.0, -2.4, Map.of());
    }

    /**
     * A name-based UUID is identical on every call and every run, and the distinct suffixes keep
     * the three modifiers' UUIDs apart.
     */
    private static UUID uuid(String id) {
        return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand gets the custom map, which is rebuilt on each call rather than
        // cached.
        if (slot != EquipmentSlot.MAINHAND)
            return super.m_7167_(slot);

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // Same 5.0 and -2.4 as the constructor passes to StaffItem, under the item's fixed
        // f_41374_ and f_41375_ UUIDs.
        builder.put(Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Weapon modifier", 5.0, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_,
                new AttributeModifier(f_41375_, "Weapon modifier", -2.4, AttributeModifier.Operation.ADDITION));

        // The aqua attribute is fetched through AquaCompat's accessor each time this map is built,
        // not once at construction.
        builder.put(
                AquaCompat.aquaSpellPowerAttribute().get(),
                new AttributeModifier(
                        uuid("lanlatro:aquamancer_staff:aqua"),
                        "aquamancer_staff_aqua",
                        0.15D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );

        builder.put(
                AttributeRegistry.MANA_REGEN.get(),
                new AttributeModifier(
                        uuid("lanlatro:aquamancer_staff:mana_regen"),
                        "aquamancer_staff_mana_regen",
                        0.25D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );

        builder.put(
                AttributeRegistry.SPELL_POWER.get(),
                new AttributeModifier(
                        uuid("lanlatro:aquamancer_staff:spell_power"),
                        "aquamancer_staff_spell_power",
                        0.05D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );

        return builder.build();
    }
}
