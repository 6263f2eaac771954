/*
 * Defines level 2 of the tidebound book. Its school and spell-power attribute both come from
 * AquaCompat rather than the core registries.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.compat.AquaCompat;

import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Tidebound2SpellBook extends AbstractAffinitySpellBook {
    public Tidebound2SpellBook() {
        // The WET objective kind applies to all tidebound levels. A 0.15 MULTIPLY_BASE bonus turns
        // a base of 1.0 into 1.15.
        super(
                10,
                AquaCompat.AQUA_SCHOOL,
                "tidebound",
                2,
                ConditionalObjectiveKind.WET,
                SpellbookProgressHelper.aquaTheme(),
                new AttributeContainer(AquaCompat.aquaSpellPowerAttribute(), 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200)
        );
    }
}
