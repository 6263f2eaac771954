/*
 * Tier 2 of the burning_magma family for the fire school, with a BURNING objective condition. It
 * has 10 slots, a modifier adding 15% of base fire spell power (a base of 1.0 becomes 1.15), and
 * +200 max mana.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BurningMagma2SpellBook extends AbstractAffinitySpellBook {
    public BurningMagma2SpellBook() {
        super(
                10,
                SchoolRegistry.FIRE_RESOURCE,
                "burning_magma",
                2,
                ConditionalObjectiveKind.BURNING,
                SpellbookProgressHelper.fireTheme(),
                new AttributeContainer(AttributeRegistry.FIRE_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200)
        );
    }
}
