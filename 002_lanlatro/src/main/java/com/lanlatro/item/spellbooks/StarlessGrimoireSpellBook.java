/*
 * Defines level 1 of the starless_grimoire eldritch spell book, which has the set's lowest values
 * (8, 0.05 and mana(100)). It keeps the parent's initializeSpellContainer unchanged, so it adds no
 * affinity.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class StarlessGrimoireSpellBook extends AbstractAffinitySpellBook {
    public StarlessGrimoireSpellBook() {
        // MULTIPLY_BASE with 0.05 adds five percent of base eldritch spell power, so a base of 1.0
        // becomes 1.05.
        super(
                8,
                SchoolRegistry.ELDRITCH_RESOURCE,
                "starless_grimoire",
                1,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.eldritchTheme(),
                new AttributeContainer(AttributeRegistry.ELDRITCH_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
