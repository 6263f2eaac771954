/*
 * Defines a staff built like the spirit staff, with main-hand attack values 5.0 and -2.4 and
 * MULTIPLY_BASE bonuses of 0.25 mana regen and 0.05 spell power. Its 0.15 bonus targets the
 * symmetry spell power attribute and is added only when MagicFromTheEastCompat supplies it.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.compat.MagicFromTheEastCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class SymmetryStaffItem extends StaffItem {
    public SymmetryStaffItem(Item.Properties properties) {
        super(properties, 5.0D, -2.4D, Map.of());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Slots other than the main hand keep StaffItem's result.
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", 5.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -2.4D, AttributeModifier.Operation.ADDITION));
        // When the Optional is empty, the map holds only the attack values, mana regen and spell
        // power.
        MagicFromTheEastCompat.getSymmetrySpellPowerAttribute().ifPresent(attribute -> builder.put(attribute,
                modifier("symmetry_staff:symmetry", 0.15D, AttributeModifier.Operation.MULTIPLY_BASE)));
        builder.put(AttributeRegistry.MANA_REGEN.get(),
                modifier("symmetry_staff:mana_regen", 0.25D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.SPELL_POWER.get(),
                modifier("symmetry_staff:spell_power", 0.05D, AttributeModifier.Operation.MULTIPLY_BASE));
        return builder.build();
    }

    /**
     * Hashes "lanlatro:" plus the key, e.g. "lanlatro:symmetry_staff:mana_regen", and uses the key
     * as the name; since the keys differ from the spirit staff's, the two staffs' modifiers get
     * different UUIDs.
     */
    private static AttributeModifier modifier(String key, double amount, AttributeModifier.Operation operation) {
        return new AttributeModifier(
                UUID.nameUUIDFromBytes(("lanlatro:" + key).getBytes(StandardCharsets.UTF_8)),
                key,
                amount,
                operation);
    }
}
