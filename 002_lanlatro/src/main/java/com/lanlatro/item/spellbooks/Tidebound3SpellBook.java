/*
 * Defines level 3 of the tidebound book, with its school and attribute taken from AquaCompat.
 * initializeSpellContainer adds a Thunder Cloud affinity after the parent set-up.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

// Tier 3: adds a Thunder Cloud affinity bonus.
public class Tidebound3SpellBook extends AbstractAffinitySpellBook {
    public Tidebound3SpellBook() {
        // A 0.25 MULTIPLY_BASE bonus on the aqua spell-power attribute turns a base of 1.0 into
        // 1.25, paired with mana(300).
        super(
                12,
                AquaCompat.AQUA_SCHOOL,
                "tidebound",
                3,
                ConditionalObjectiveKind.WET,
                SpellbookProgressHelper.aquaTheme(),
                new AttributeContainer(AquaCompat.aquaSpellPowerAttribute(), 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack skips both the parent setup and the affinity.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        // Comes after the parent call, so the affinity of 1 is added to the stack the parent has
        // just prepared.
        AffinityData.setAffinityData(stack, ModSpells.THUNDER_CLOUD.get(), 1);
    }
}
