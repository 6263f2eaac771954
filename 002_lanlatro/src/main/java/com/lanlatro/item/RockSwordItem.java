/*
 * Defines an iron-tier sword whose main-hand modifiers form one fixed multimap built at
 * construction. It holds attack values 14 and -3.5 under the inherited f_41374_ and f_41375_
 * UUIDs, plus a 0.15 MULTIPLY_BASE bonus on geo_spell_power when that attribute is registered.
 * Other slots use the SwordItem default.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class RockSwordItem extends SwordItem {
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public RockSwordItem(Item.Properties properties) {
        super(Tiers.IRON, 14, -3.5f, properties);
        var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", 14.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -3.5, AttributeModifier.Operation.ADDITION));

        // The lookup runs once in the constructor, so the geo bonus is present only if the
        // gtbcs_geomancy_plus attribute is already in the registry when this item is created.
        Optional<Attribute> geoAttribute = BuiltInRegistries.f_256951_.m_6612_(ResourceLocation.m_214293_("gtbcs_geomancy_plus", "geo_spell_power"));
        geoAttribute.ifPresent(attr -> builder.put(attr,
                new AttributeModifier(UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0007"), "rock_geo", 0.15D, AttributeModifier.Operation.MULTIPLY_BASE)));
        this.defaultModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }
}
