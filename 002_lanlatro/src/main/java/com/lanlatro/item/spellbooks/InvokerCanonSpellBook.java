/*
 * Stage 1 of the "invoker_canon" evocation book. It differs from stage 3 in its smaller
 * constructor values and in having no initializeSpellContainer override.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Misja 1: +5% zaklinanie evoker, pusty holder.
 */
public class InvokerCanonSpellBook extends AbstractAffinitySpellBook {
    public InvokerCanonSpellBook() {
        // 0.05 MULTIPLY_BASE means a base of 1.0 gains 0.05, and mana(100) is half of stage 2's
        // value.
        super(8, SchoolRegistry.EVOCATION_RESOURCE, "invoker_canon", 1,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ILLAGER,
                SpellbookProgressHelper.evocationTheme(),
                new AttributeContainer(AttributeRegistry.EVOCATION_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100));
    }
}
