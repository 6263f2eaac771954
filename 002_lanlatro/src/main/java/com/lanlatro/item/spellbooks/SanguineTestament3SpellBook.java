/*
 * Stage 3 of the "sanguine_testament" blood book. Beyond the parent's spell container setup, it
 * records an affinity of 1 for the heartstop spell on each initialized stack.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/**
 * Misja 3: zaklinanie krwi (+25%).
 */
public class SanguineTestament3SpellBook extends AbstractAffinitySpellBook {
    public SanguineTestament3SpellBook() {
        // The values 12, 0.25 and mana(300) match those of the other stage 3 books.
        super(12, SchoolRegistry.BLOOD_RESOURCE, "sanguine_testament", 3,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.bloodTheme(),
                new AttributeContainer(AttributeRegistry.BLOOD_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300));
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // Stops on a null stack so that the affinity call never receives one.
        if (stack == null) return;
        super.initializeSpellContainer(stack);
        // Runs after the parent so the parent's setup comes first, then stores the spell with 1.
        io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                io.redspace.ironsspellbooks.api.registry.SpellRegistry.HEARTSTOP_SPELL.get(), 1);
    }
}
