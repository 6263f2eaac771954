/*
 * Defines level 3 of the voidbound_codex ender spell book, with its values set through the
 * affinity spell book base. initializeSpellContainer adds an Abyssal Orbs affinity after the
 * parent setup.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

// Tier 3: adds an Abyssal Orbs affinity bonus.
public class VoidboundCodex3SpellBook extends AbstractAffinitySpellBook {
    public VoidboundCodex3SpellBook() {
        // MULTIPLY_BASE with 0.25 turns a base ender spell power of 1.0 into 1.25, paired with
        // mana(300).
        super(
                12,
                SchoolRegistry.ENDER_RESOURCE,
                "voidbound_codex",
                3,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.enderTheme(),
                new AttributeContainer(AttributeRegistry.ENDER_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns before both the parent setup and the affinity write.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        // Comes after the parent call, so the affinity of 1 is added to the stack the parent has
        // just prepared.
        AffinityData.setAffinityData(stack, ModSpells.ABYSSAL_ORBS.get(), 1);
    }
}
