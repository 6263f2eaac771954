/*
 * Defines level 3 of the stormcaller_lexicon lightning spell book. The constructor sets its values
 * through the affinity spell book base. initializeSpellContainer adds a Thunderstorm affinity
 * taken from the core spell registry, not from the mod's own spells.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class StormcallerLexicon3SpellBook extends AbstractAffinitySpellBook {
    public StormcallerLexicon3SpellBook() {
        // MULTIPLY_BASE with 0.25 turns a base lightning spell power of 1.0 into 1.25, paired with
        // mana(300).
        super(
                12,
                SchoolRegistry.LIGHTNING_RESOURCE,
                "stormcaller_lexicon",
                3,
                ConditionalObjectiveKind.ELECTROCUTED,
                SpellbookProgressHelper.lightningTheme(),
                new AttributeContainer(AttributeRegistry.LIGHTNING_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // Returns early on a null stack, so nothing is written.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        // Follows the parent call, so the affinity of 1 lands on the stack the parent has just
        // prepared.
        AffinityData.setAffinityData(stack, SpellRegistry.THUNDERSTORM_SPELL.get(), 1);
    }
}
