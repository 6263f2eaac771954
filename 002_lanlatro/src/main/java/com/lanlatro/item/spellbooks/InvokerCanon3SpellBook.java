/*
 * Stage 3 of the "invoker_canon" evocation book, passing larger values than stages 1 and 2 and, on
 * each initialized stack, also recording an affinity for the slow spell.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/**
 * Misja 3: zaklinanie evoker (+25%).
 */
public class InvokerCanon3SpellBook extends AbstractAffinitySpellBook {
    public InvokerCanon3SpellBook() {
        // 0.25 under MULTIPLY_BASE adds a quarter of the base value, so 1.0 becomes 1.25.
        super(12, SchoolRegistry.EVOCATION_RESOURCE, "invoker_canon", 3,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ILLAGER,
                SpellbookProgressHelper.evocationTheme(),
                new AttributeContainer(AttributeRegistry.EVOCATION_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300));
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // Returns before the parent call, so neither the base setup nor the affinity write ever
        // gets a null stack.
        if (stack == null) return;
        super.initializeSpellContainer(stack);
        // Runs after the parent's setup, storing the slow spell with the value 1.
        io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                io.redspace.ironsspellbooks.api.registry.SpellRegistry.SLOW_SPELL.get(), 1);
    }
}
