/*
 * Stage 2 of the "sanguine_testament" blood book, set up only through AbstractAffinitySpellBook.
 * It passes the ANY objective kind rather than the ILLAGER or UNDEAD kinds that other books use.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Misja 2: zaklinanie krwi (+15%).
 */
public class SanguineTestament2SpellBook extends AbstractAffinitySpellBook {
    public SanguineTestament2SpellBook() {
        // 0.15 MULTIPLY_BASE on blood spell power means a base of 1.0 gains 0.15.
        super(10, SchoolRegistry.BLOOD_RESOURCE, "sanguine_testament", 2,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.bloodTheme(),
                new AttributeContainer(AttributeRegistry.BLOOD_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200));
    }
}
