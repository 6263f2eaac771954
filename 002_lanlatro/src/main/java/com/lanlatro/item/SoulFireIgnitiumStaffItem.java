/*
 * Defines a staff whose main-hand modifiers are rebuilt on every call. They are attack values 8.0
 * and -2.4 under the inherited f_41374_ and f_41375_ UUIDs, plus MULTIPLY_BASE bonuses of 0.20
 * soul fire spell power, 0.10 cooldown reduction and 0.05 spell power. Each bonus UUID comes from
 * uuid() and a fixed key, so the same key yields the same UUID on every call and run.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.registries.ModAttributes;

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

public class SoulFireIgnitiumStaffItem extends StaffItem {
    public SoulFireIgnitiumStaffItem(Item.Properties properties) {
        // The constructor passes 5.0 and -2.4 with no extra attributes, while the main-hand
        // override below supplies an attack value of 8.0 itself.
        super(properties, 5.0D, -2.4D, Map.of());
    }

    /**
     * Name-based UUID from the key's UTF-8 bytes; distinct keys give distinct modifiers, which is
     * why each bonus below has its own key.
     */
    private static UUID uuid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Slots other than the main hand keep StaffItem's result.
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", 8.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -2.4D, AttributeModifier.Operation.ADDITION));
        builder.put(ModAttributes.SOUL_FIRE_SPELL_POWER.get(),
                new AttributeModifier(uuid("lanlatro:soul_fire_ignitium_staff:soul_fire"),
                        "soul_fire_ignitium_staff_soul_fire", 0.20D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.COOLDOWN_REDUCTION.get(),
                new AttributeModifier(uuid("lanlatro:soul_fire_ignitium_staff:cooldown_reduction"),
                        "soul_fire_ignitium_staff_cooldown_reduction", 0.10D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.SPELL_POWER.get(),
                new AttributeModifier(uuid("lanlatro:soul_fire_ignitium_staff:spell_power"),
                        "soul_fire_ignitium_staff_spell_power", 0.05D, AttributeModifier.Operation.MULTIPLY_BASE));
        return builder.build();
    }
}
