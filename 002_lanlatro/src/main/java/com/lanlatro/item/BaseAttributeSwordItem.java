/*
 * Sword whose main-hand modifier map is built once in the constructor. It first holds the damage
 * bonus and speed given to SwordItem, under the f_41374_ and f_41375_ UUIDs. It then holds one
 * modifier per AttributeEntry passed through the varargs. Other equipment slots fall through to
 * SwordItem.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class BaseAttributeSwordItem extends SwordItem {
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public BaseAttributeSwordItem(
            Tier tier,
            int attackDamageBonus,
            float attackSpeed,
            Properties properties,
            AttributeEntry... extraAttributes
    ) {
        super(tier, attackDamageBonus, attackSpeed, properties);

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // The int damage bonus becomes the modifier amount unchanged; for example, 8 adds 8.0.
        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(
                        f_41374_,
                        "Weapon modifier",
                        attackDamageBonus,
                        AttributeModifier.Operation.ADDITION
                )
        );

        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(
                        f_41375_,
                        "Weapon modifier",
                        attackSpeed,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // With no entries the map holds only the two weapon modifiers. Entries with a null
        // attribute are skipped, and two entries for the same attribute are both kept because the
        // multimap allows several values per key.
        for (AttributeEntry entry : extraAttributes) {
            if (entry.attribute() == null) {
                continue;
            }

            builder.put(
                    entry.attribute(),
                    new AttributeModifier(
                            entry.uuid(),
                            entry.name(),
                            entry.amount(),
                            entry.operation()
                    )
            );
        }

        // Built once, and returned as this same immutable instance on every main-hand call.
        this.defaultModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND
                ? this.defaultModifiers
                : super.m_7167_(slot);
    }

    /**
     * Describes one extra modifier. Its uuid, name, amount and operation go straight into the
     * AttributeModifier.
     */
    public record AttributeEntry(
            Attribute attribute,
            UUID uuid,
            String name,
            double amount,
            AttributeModifier.Operation operation
    ) {
    }
}
