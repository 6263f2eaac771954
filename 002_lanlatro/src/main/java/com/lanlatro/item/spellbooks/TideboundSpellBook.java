/*
 * Defines level 1 of the tidebound book, with its school and spell-power attribute taken from
 * AquaCompat. It keeps the parent's spell container setup.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.compat.AquaCompat;

import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class TideboundSpellBook extends AbstractAffinitySpellBook {
    public TideboundSpellBook() {
        // Lowest values of the set: 8, a 0.05 MULTIPLY_BASE bonus (base 1.0 becomes 1.05) and
        // mana(100).
        super(
                8,
                AquaCompat.AQUA_SCHOOL,
                "tidebound",
                1,
                ConditionalObjectiveKind.WET,
                SpellbookProgressHelper.aquaTheme(),
                new AttributeContainer(AquaCompat.aquaSpellPowerAttribute(), 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
