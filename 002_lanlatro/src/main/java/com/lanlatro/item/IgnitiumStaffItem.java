/*
 * Defines a staff whose main-hand modifiers are built here instead of coming from the superclass.
 * The constructor passes 5.0 and -2.4 with an empty map, and m_7167_ repeats those two numbers as
 * ADDITION modifiers. It then adds three spell bonuses: fire power +0.15, cooldown reduction +0.1
 * and spell power +0.05, all MULTIPLY_BASE. For any other slot it returns whatever the superclass
 * gives.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class IgnitiumStaffItem extends StaffItem {

    public IgnitiumStaffItem(Properties properties) {
        super(properties, 5.0D, -2.4D, Map.of());
    }

    /**
     * Name-based UUIDs from the UTF-8 bytes are deterministic, so the same key yields the same
     * modifier UUID on every call and every run.
     */
    private static UUID uuid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand gets the custom map, so the bonuses apply solely while the staff is
        // held there.
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // The two weapon entries reuse the inherited f_41374_ and f_41375_ UUIDs with the
        // constructor's 5.0 and -2.4.
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", 5.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -2.4D, AttributeModifier.Operation.ADDITION));
        builder.put(AttributeRegistry.FIRE_SPELL_POWER.get(), new AttributeModifier(uuid("lanlatro:ignitium_staff:fire"), "ignitium_staff_fire", 0.15D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.COOLDOWN_REDUCTION.get(), new AttributeModifier(uuid("lanlatro:ignitium_staff:cooldown_reduction"), "ignitium_staff_cooldown_reduction", 0.1D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(uuid("lanlatro:ignitium_staff:spell_power"), "ignitium_staff_spell_power", 0.05D, AttributeModifier.Operation.MULTIPLY_BASE));
        return builder.build();
    }

}
