/*
 * Defines level 1 of the verdant_testament nature spell book, with the POISONED objective kind. It
 * has the set's lowest values and adds no affinity.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VerdantTestamentSpellBook extends AbstractAffinitySpellBook {
    public VerdantTestamentSpellBook() {
        // MULTIPLY_BASE with 0.05 adds five percent of base nature spell power, so 1.0 becomes
        // 1.05, paired with mana(100).
        super(
                8,
                SchoolRegistry.NATURE_RESOURCE,
                "verdant_testament",
                1,
                ConditionalObjectiveKind.POISONED,
                SpellbookProgressHelper.natureTheme(),
                new AttributeContainer(AttributeRegistry.NATURE_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
