/*
 * Evocation spell book at stage 2 of the "invoker_canon" line. All its behaviour comes from
 * AbstractAffinitySpellBook, set up by the fixed values this constructor passes.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Misja 2: zaklinanie evoker (+15%).
 */
public class InvokerCanon2SpellBook extends AbstractAffinitySpellBook {
    public InvokerCanon2SpellBook() {
        // MULTIPLY_BASE with 0.15 adds 15% of the base evocation spell power, so a base of 1.0
        // gains 0.15.
        super(10, SchoolRegistry.EVOCATION_RESOURCE, "invoker_canon", 2,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ILLAGER,
                SpellbookProgressHelper.evocationTheme(),
                new AttributeContainer(AttributeRegistry.EVOCATION_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200));
    }
}
