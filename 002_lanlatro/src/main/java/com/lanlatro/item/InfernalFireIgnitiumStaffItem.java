/*
 * Defines an upgraded staff that builds its own main-hand attribute map in the same way as the
 * plain ignitium staff. It swaps fire power for this mod's infernal fire spell power at +0.25. The
 * first weapon entry is 10.0, while the constructor passes 5.0. Cooldown reduction (+0.1) and
 * spell power (+0.05) match the plain staff, and all spell bonuses use MULTIPLY_BASE. Every other
 * slot falls back to the superclass.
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

public class InfernalFireIgnitiumStaffItem extends StaffItem {

    public InfernalFireIgnitiumStaffItem(Properties properties) {
        super(properties, 5.0D, -2.4D, Map.of());
    }

    /**
     * Deterministic UUIDs from key bytes. The keys carry this staff's own prefix, so they never
     * collide with the plain staff's modifiers.
     */
    private static UUID uuid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // The 10.0 here, not the constructor's 5.0, is what the main-hand map reports for the
        // first Attributes entry.
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", 10.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -2.4D, AttributeModifier.Operation.ADDITION));
        // The infernal fire attribute comes from this mod's ModAttributes registry and not the
        // spellbook library's AttributeRegistry.
        builder.put(ModAttributes.INFERNAL_FIRE_SPELL_POWER.get(), new AttributeModifier(uuid("lanlatro:infernal_fire_ignitium_staff:infernal_fire"), "infernal_fire_ignitium_staff_infernal_fire", 0.25D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.COOLDOWN_REDUCTION.get(), new AttributeModifier(uuid("lanlatro:infernal_fire_ignitium_staff:cooldown_reduction"), "infernal_fire_ignitium_staff_cooldown_reduction", 0.1D, AttributeModifier.Operation.MULTIPLY_BASE));
        builder.put(AttributeRegistry.SPELL_POWER.get(), new AttributeModifier(uuid("lanlatro:infernal_fire_ignitium_staff:spell_power"), "infernal_fire_ignitium_staff_spell_power", 0.05D, AttributeModifier.Operation.MULTIPLY_BASE));
        return builder.build();
    }

}
