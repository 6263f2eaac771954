/*
 * Defines a staff whose main-hand modifiers are rebuilt on each call. They are attack values 5.0
 * and -2.4 under the inherited UUIDs, plus MULTIPLY_BASE bonuses of 0.15 on the attribute
 * MagicFromTheEastCompat returns, 0.25 mana regen and 0.05 spell power. Each bonus comes from
 * modifier(), so its UUID is fixed by its key.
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

public class SpiritStaffItem extends StaffItem {
    public SpiritStaffItem(Item.Properties properties) {
        // These constructor values match the main-hand attack values that m_7167_ builds here.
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
        // Unlike the symmetry staff, this bonus is always added; Guava's ImmutableMultimap builder
        // rejects null keys, so this call must return an attribute.
        builder.put(MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation(),
                modifier("spirit_staff:spirit", 0.15D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.MANA_REGEN.get(),
                modifier("spirit_staff:mana_regen", 0.25D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.SPELL_POWER.get(),
                modifier("spirit_staff:spell_power", 0.05D, AttributeModifier.Operation.MULTIPLY_BASE));
        return builder.build();
    }

    /**
     * The UUID hashes "lanlatro:" plus key, while the name is the key alone, e.g.
     * "spirit_staff:mana_regen". Keys must differ per modifier, or two modifiers would share a
     * UUID.
     */
    private static AttributeModifier modifier(String key, double amount, AttributeModifier.Operation operation) {
        return new AttributeModifier(
                UUID.nameUUIDFromBytes(("lanlatro:" + key).getBytes(StandardCharsets.UTF_8)),
                key,
                amount,
                operation);
    }
}
