/*
 * Defines level 2 of the stormcaller_lexicon lightning spell book, with the ELECTROCUTED objective
 * kind and the lightning theme. It keeps the parent's spell container setup unchanged.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class StormcallerLexicon2SpellBook extends AbstractAffinitySpellBook {
    public StormcallerLexicon2SpellBook() {
        // MULTIPLY_BASE with 0.15 adds fifteen percent of base lightning spell power, so 1.0
        // becomes 1.15, paired with mana(200).
        super(
                10,
                SchoolRegistry.LIGHTNING_RESOURCE,
                "stormcaller_lexicon",
                2,
                ConditionalObjectiveKind.ELECTROCUTED,
                SpellbookProgressHelper.lightningTheme(),
                new AttributeContainer(AttributeRegistry.LIGHTNING_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200)
        );
    }
}
