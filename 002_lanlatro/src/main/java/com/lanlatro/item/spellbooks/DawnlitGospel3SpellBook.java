/*
 * Tier 3 of the dawnlit_gospel family for the holy school, with an UNDEAD objective condition. It
 * has 12 slots, a modifier adding 25% of base holy spell power, and +300 max mana. Each
 * initialized stack also gets an affinity entry for the healing circle spell.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class DawnlitGospel3SpellBook extends AbstractAffinitySpellBook {
    public DawnlitGospel3SpellBook() {
        super(
                12,
                SchoolRegistry.HOLY_RESOURCE,
                "dawnlit_gospel",
                3,
                ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.holyTheme(),
                new AttributeContainer(AttributeRegistry.HOLY_SPELL_POWER::get, 0.25, AttributeModifier.Operation.MULTIPLY_BASE),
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
        // with value 1 makes the tooltip list affinity lines between the spell count and the
        // progress lines.
        AffinityData.setAffinityData(itemStack, SpellRegistry.HEALING_CIRCLE_SPELL.get(), 1);
    }
}
