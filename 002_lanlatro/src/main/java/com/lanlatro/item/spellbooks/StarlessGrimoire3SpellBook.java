/*
 * Defines level 3 of the starless_grimoire eldritch spell book. The constructor sets its values
 * through the shared affinity spell book base. initializeSpellContainer then adds an Eldritch
 * Gambit affinity once the parent has set up the stack.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class StarlessGrimoire3SpellBook extends AbstractAffinitySpellBook {
    public StarlessGrimoire3SpellBook() {
        // MULTIPLY_BASE with 0.25 adds a quarter of the base eldritch spell power, so a base of
        // 1.0 becomes 1.25.
        super(
                12,
                SchoolRegistry.ELDRITCH_RESOURCE,
                "starless_grimoire",
                3,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.eldritchTheme(),
                new AttributeContainer(AttributeRegistry.ELDRITCH_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns at once, so neither the parent setup nor the affinity is written.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        // Runs after the parent setup, so the affinity of 1 is added to the stack the parent has
        // just prepared.
        AffinityData.setAffinityData(stack, ModSpells.ELDRITCH_GAMBIT.get(), 1);
    }
}
