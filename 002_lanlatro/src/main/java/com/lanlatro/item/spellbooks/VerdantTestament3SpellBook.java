/*
 * Defines level 3 of the verdant_testament nature spell book. The constructor sets its values
 * through the affinity spell book base. initializeSpellContainer adds a Poison Splash affinity
 * taken from the core spell registry.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class VerdantTestament3SpellBook extends AbstractAffinitySpellBook {
    public VerdantTestament3SpellBook() {
        // MULTIPLY_BASE with 0.25 turns a base nature spell power of 1.0 into 1.25, paired with
        // mana(300).
        super(
                12,
                SchoolRegistry.NATURE_RESOURCE,
                "verdant_testament",
                3,
                ConditionalObjectiveKind.POISONED,
                SpellbookProgressHelper.natureTheme(),
                new AttributeContainer(AttributeRegistry.NATURE_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns before the parent setup, so nothing is written to it.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        // Follows the parent call, so the affinity of 1 is added to the stack the parent has just
        // prepared.
        AffinityData.setAffinityData(stack, SpellRegistry.POISON_SPLASH_SPELL.get(), 1);
    }
}
