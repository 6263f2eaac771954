/*
 * Tier 1 of the axiomatic_codex family for the iss_magicfromtheeast:symmetry school. It has 8
 * slots, a bonus of 5% of base symmetry spell power when that attribute is available, and +100 max
 * mana.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.compat.MagicFromTheEastCompat;

import net.minecraft.resources.ResourceLocation;

public class AxiomaticCodexSpellBook extends AbstractAffinitySpellBook {
    public AxiomaticCodexSpellBook() {
        super(
                8,
                ResourceLocation.m_214293_("iss_magicfromtheeast", "symmetry"),
                "axiomatic_codex",
                1,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.symmetryTheme(),
                affinityAttributes(MagicFromTheEastCompat.getSymmetrySpellPowerAttribute(), 0.05, 100)
        );
    }
}
