/*
 * Tier 3 of the axiomatic_codex family for the iss_magicfromtheeast:symmetry school. It has 12
 * slots, a bonus of 25% of base symmetry spell power when the attribute exists, and +300 max mana.
 * Each initialized non-null stack also gets an affinity entry for the mirror strike spell.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class AxiomaticCodex3SpellBook extends AbstractAffinitySpellBook {
    public AxiomaticCodex3SpellBook() {
        super(
                12,
                ResourceLocation.m_214293_("iss_magicfromtheeast", "symmetry"),
                "axiomatic_codex",
                3,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.symmetryTheme(),
                affinityAttributes(MagicFromTheEastCompat.getSymmetrySpellPowerAttribute(), 0.25, 300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack == null) {
            return;
        }

        super.initializeSpellContainer(itemStack);
        // The affinity is set only when ModSpells.MIRROR_STRIKE is non-null. Otherwise the stack
        // keeps just the inherited initialization and its tooltip shows no affinity lines.
        if (ModSpells.MIRROR_STRIKE != null) {
            AffinityData.setAffinityData(itemStack, ModSpells.MIRROR_STRIKE.get(), 1);
        }
    }
}
