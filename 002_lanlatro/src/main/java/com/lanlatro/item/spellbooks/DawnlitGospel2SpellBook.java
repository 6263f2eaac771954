/*
 * Tier 2 of the dawnlit_gospel family for the holy school, with an UNDEAD objective condition. It
 * has 10 slots, a modifier adding 15% of base holy spell power, and +200 max mana. Tier 1 uses 8,
 * 5% and 100, and tier 3 uses 12, 25% and 300.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class DawnlitGospel2SpellBook extends AbstractAffinitySpellBook {
    public DawnlitGospel2SpellBook() {
        super(
                10,
                SchoolRegistry.HOLY_RESOURCE,
                "dawnlit_gospel",
                2,
                ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.holyTheme(),
                new AttributeContainer(AttributeRegistry.HOLY_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200)
        );
    }
}
