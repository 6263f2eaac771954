/*
 * Declares the tier 2 starless_grimoire affinity spellbook. It tracks the eldritch school, counts
 * ender-type kills at stage 1, uses the eldritch tooltip theme, and grants 0.15 multiply-base
 * eldritch spell power plus mana(200).
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class StarlessGrimoire2SpellBook extends AbstractAffinitySpellBook {
    public StarlessGrimoire2SpellBook() {
        super(10, SchoolRegistry.ELDRITCH_RESOURCE, "starless_grimoire", 2,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ENDER, SpellbookProgressHelper.eldritchTheme(),
                new AttributeContainer(AttributeRegistry.ELDRITCH_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200));
    }
}
