/*
 * Defines level 1 of the stormcaller_lexicon lightning spell book, with the ELECTROCUTED objective
 * kind. It has the set's lowest values and adds no affinity.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class StormcallerLexiconSpellBook extends AbstractAffinitySpellBook {
    public StormcallerLexiconSpellBook() {
        // MULTIPLY_BASE with 0.05 adds five percent of base lightning spell power, so 1.0 becomes
        // 1.05, paired with mana(100).
        super(
                8,
                SchoolRegistry.LIGHTNING_RESOURCE,
                "stormcaller_lexicon",
                1,
                ConditionalObjectiveKind.ELECTROCUTED,
                SpellbookProgressHelper.lightningTheme(),
                new AttributeContainer(AttributeRegistry.LIGHTNING_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
