/*
 * Spell book with a fixed 10 slots and no progression data. Its bonuses come from the arguments: a
 * MULTIPLY_BASE school power modifier, then a flat max mana modifier, then any extra modifiers in
 * the order given. All of them are collected into one array and passed to withSpellbookAttributes
 * in a single call.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BasicAffinitySpellBook extends SpellBook {
    public BasicAffinitySpellBook(Supplier<Attribute> schoolAttribute, double schoolPower, int mana, ExtraAttribute... extraAttributes) {
        super(10);

        List<AttributeContainer> attributes = new ArrayList<>();
        attributes.add(new AttributeContainer(
                schoolAttribute,
                schoolPower,
                AttributeModifier.Operation.MULTIPLY_BASE
        ));
        attributes.add(new AttributeContainer(
                AttributeRegistry.MAX_MANA::get,
                mana,
                AttributeModifier.Operation.ADDITION
        ));
        // With no extras the array holds just the two entries. Each extra is copied field by field
        // into a new container.
        for (ExtraAttribute extraAttribute : extraAttributes) {
            attributes.add(new AttributeContainer(extraAttribute.attribute(), extraAttribute.amount(), extraAttribute.operation()));
        }

        withSpellbookAttributes(attributes.toArray(new AttributeContainer[0]));
    }

    /**
     * One additional modifier: the attribute supplier, its amount, and the operation that applies
     * the amount.
     */
    public record ExtraAttribute(Supplier<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
    }
}
