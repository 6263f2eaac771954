/*
 * Stage 1 of the "sanguine_testament" blood book. It holds only constructor settings for
 * AbstractAffinitySpellBook and has no initializeSpellContainer override.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Misja 1: +5% zaklinanie krwi, pusty holder.
 */
public class SanguineTestamentSpellBook extends AbstractAffinitySpellBook {
    public SanguineTestamentSpellBook() {
        // 0.05 MULTIPLY_BASE means a blood spell power base of 1.0 gains 0.05, a third of stage
        // 2's 0.15.
        super(8, SchoolRegistry.BLOOD_RESOURCE, "sanguine_testament", 1,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.bloodTheme(),
                new AttributeContainer(AttributeRegistry.BLOOD_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100));
    }
}
