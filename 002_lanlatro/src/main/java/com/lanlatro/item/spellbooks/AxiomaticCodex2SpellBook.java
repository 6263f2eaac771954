/*
 * Tier 2 of the axiomatic_codex family, tracking iss_magicfromtheeast:symmetry with no objective
 * condition. It has 10 slots, a bonus of 15% of base symmetry spell power when that attribute is
 * available, and +200 max mana.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.compat.MagicFromTheEastCompat;

import net.minecraft.resources.ResourceLocation;

public class AxiomaticCodex2SpellBook extends AbstractAffinitySpellBook {
    public AxiomaticCodex2SpellBook() {
        super(
                10,
                ResourceLocation.m_214293_("iss_magicfromtheeast", "symmetry"),
                "axiomatic_codex",
                2,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.symmetryTheme(),
                affinityAttributes(MagicFromTheEastCompat.getSymmetrySpellPowerAttribute(), 0.15, 200)
        );
    }
}
