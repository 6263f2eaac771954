/*
 * Tier 3 of the frostvein_codex family for the ice school, with a FROZEN objective condition. It
 * has 12 slots, a modifier adding 25% of base ice spell power, and +300 max mana. Each initialized
 * stack also gets an affinity entry for the permafrost spell.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class FrostveinCodex3SpellBook extends AbstractAffinitySpellBook {
    public FrostveinCodex3SpellBook() {
        super(
                12,
                SchoolRegistry.ICE_RESOURCE,
                "frostvein_codex",
                3,
                ConditionalObjectiveKind.FROZEN,
                SpellbookProgressHelper.iceTheme(),
                new AttributeContainer(AttributeRegistry.ICE_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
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
        // with value 1 then appears as affinity lines in the tooltip after the spell count line.
        AffinityData.setAffinityData(itemStack, ModSpells.PERMAFROST.get(), 1);
    }
}
