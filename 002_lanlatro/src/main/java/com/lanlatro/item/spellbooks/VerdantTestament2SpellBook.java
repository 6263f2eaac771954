/*
 * Defines level 2 of the verdant_testament nature spell book, with the POISONED objective kind and
 * the nature theme. It keeps the parent's spell container setup unchanged.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VerdantTestament2SpellBook extends AbstractAffinitySpellBook {
    public VerdantTestament2SpellBook() {
        // MULTIPLY_BASE with 0.15 adds fifteen percent of base nature spell power, so 1.0 becomes
        // 1.15, paired with mana(200).
        super(
                10,
                SchoolRegistry.NATURE_RESOURCE,
                "verdant_testament",
                2,
                ConditionalObjectiveKind.POISONED,
                SpellbookProgressHelper.natureTheme(),
                new AttributeContainer(AttributeRegistry.NATURE_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200)
        );
    }
}
