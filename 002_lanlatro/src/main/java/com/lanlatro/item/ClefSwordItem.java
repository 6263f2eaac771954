/*
 * Sword whose main-hand map, built once in the constructor, holds 12.0 and -2.5 under the f_41374_
 * and f_41375_ UUIDs. It adds a 15% MULTIPLY_BASE modifier to familiarslib's sound spell power
 * only when that attribute is in the registry at construction time. Other slots fall through to
 * SwordItem.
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
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class ClefSwordItem extends SwordItem {
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public ClefSwordItem(Properties properties) {
        // SwordItem receives 12 and -2.5, and the map below repeats them as doubles.
        super(Tiers.IRON, 12, -2.5f, properties);

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(
                        f_41374_,
                        "Weapon modifier",
                        12.0,
                        AttributeModifier.Operation.ADDITION
                )
        );

        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(
                        f_41375_,
                        "Weapon modifier",
                        -2.5,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // Optional attribute from another mod; only applied when it is registered.
        Optional<Attribute> soundAttribute = BuiltInRegistries.f_256951_.m_6612_(
                ResourceLocation.m_214293_("familiarslib", "sound_spell_power")
        );

        // The lookup happens only here. If the attribute is not registered when this constructor
        // runs, the map keeps just the two weapon modifiers for the item's whole life.
        soundAttribute.ifPresent(attr ->
                builder.put(
                        attr,
                        new AttributeModifier(
                                UUID.fromString("8bcb0d7b-4f2d-4f1f-b8de-0c07ea6f0003"),
                                "clef_sound",
                                0.15D,
                                AttributeModifier.Operation.MULTIPLY_BASE
                        )
                )
        );

        // Returned as the same immutable instance on every main-hand call.
        this.defaultModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND
                ? this.defaultModifiers
                : super.m_7167_(slot);
    }
}
