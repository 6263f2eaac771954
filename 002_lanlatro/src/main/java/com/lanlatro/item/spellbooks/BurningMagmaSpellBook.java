/*
 * Tier 1 of the burning_magma family for the fire school, with a BURNING objective condition. It
 * has 8 slots, a modifier adding 5% of base fire spell power (a base of 1.0 becomes 1.05), and
 * +100 max mana.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BurningMagmaSpellBook extends AbstractAffinitySpellBook {
    public BurningMagmaSpellBook() {
        super(
                8,
                SchoolRegistry.FIRE_RESOURCE,
                "burning_magma",
                1,
                ConditionalObjectiveKind.BURNING,
                SpellbookProgressHelper.fireTheme(),
                new AttributeContainer(AttributeRegistry.FIRE_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
