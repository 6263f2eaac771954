/*
 * Tier 1 of the dawnlit_gospel family for the holy school, with an UNDEAD objective condition. It
 * has 8 slots, a modifier adding 5% of base holy spell power (a base of 1.0 becomes 1.05), and
 * +100 max mana.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class DawnlitGospelSpellBook extends AbstractAffinitySpellBook {
    public DawnlitGospelSpellBook() {
        super(
                8,
                SchoolRegistry.HOLY_RESOURCE,
                "dawnlit_gospel",
                1,
                ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.holyTheme(),
                new AttributeContainer(AttributeRegistry.HOLY_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
