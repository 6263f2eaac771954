/*
 * Tier 3 of the burning_magma family for the fire school, with a BURNING objective condition. It
 * has 12 slots, a modifier adding 25% of base fire spell power, and +300 max mana. Each
 * initialized stack also gets an affinity entry for the magma bomb spell.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class BurningMagma3SpellBook extends AbstractAffinitySpellBook {
    public BurningMagma3SpellBook() {
        super(
                12,
                SchoolRegistry.FIRE_RESOURCE,
                "burning_magma",
                3,
                ConditionalObjectiveKind.BURNING,
                SpellbookProgressHelper.fireTheme(),
                new AttributeContainer(AttributeRegistry.FIRE_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack == null) {
            return;
        }

        super.initializeSpellContainer(itemStack);
        // Runs only for non-null stacks and only after the inherited initialization. The entry
        // with value 1 makes the tooltip insert affinity lines right after the spell count line.
        AffinityData.setAffinityData(itemStack, SpellRegistry.MAGMA_BOMB_SPELL.get(), 1);
    }
}
