/*
 * Stage 3 of the "soullit_testament" book, constructed like stages 1 and 2 with
 * MagicFromTheEastCompat supplying the school and attribute. On each initialized stack it then
 * writes an affinity of 1 for up to nine ModSpells entries. Each entry is guarded separately, so
 * any null one is skipped and the rest are still written in the listed order.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/**
 * Misja 3: zaklinanie ducha (+25%).
 */
public class SoullitTestament3SpellBook extends AbstractAffinitySpellBook {
    public SoullitTestament3SpellBook() {
        // 0.25 MULTIPLY_BASE turns a base of 1.0 into 1.25. The attribute is passed unevaluated,
        // as a method reference.
        super(12, com.lanlatro.compat.MagicFromTheEastCompat.spiritSchoolOrEvocation(), "soullit_testament", 3,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.spiritTheme(),
                new AttributeContainer(com.lanlatro.compat.MagicFromTheEastCompat::getSpiritSpellPowerAttributeOrEvocation, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300));
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns before the parent runs.
        if (stack == null) return;
        // The parent runs first, so all the affinity writes below come after its setup.
        super.initializeSpellContainer(stack);
        // Each field is checked before get() because calling get() on a null field would throw.
        // The checks are independent, so one null field does not stop the others.
        if (com.lanlatro.registries.ModSpells.SOUL_GRAB != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.SOUL_GRAB.get(), 1);
        }
        if (com.lanlatro.registries.ModSpells.GRAVE_SIGIL != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.GRAVE_SIGIL.get(), 1);
        }
        if (com.lanlatro.registries.ModSpells.SOUL_BASTION != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.SOUL_BASTION.get(), 1);
        }
        if (com.lanlatro.registries.ModSpells.SOUL_LATCH != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.SOUL_LATCH.get(), 1);
        }
        if (com.lanlatro.registries.ModSpells.SPIRAL_OF_RUIN != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.SPIRAL_OF_RUIN.get(), 1);
        }
        if (com.lanlatro.registries.ModSpells.SOULFALL_JUDGMENT != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.SOULFALL_JUDGMENT.get(), 1);
        }
        if (com.lanlatro.registries.ModSpells.SOUL_REPRISAL != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.SOUL_REPRISAL.get(), 1);
        }
        if (com.lanlatro.registries.ModSpells.SPECTRAL_RONDO != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.SPECTRAL_RONDO.get(), 1);
        }
        // The same guarded write repeats for every spell, so any spell added here needs its own
        // null check.
        if (com.lanlatro.registries.ModSpells.WINGED_RUIN != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.WINGED_RUIN.get(), 1);
        }
    }
}
