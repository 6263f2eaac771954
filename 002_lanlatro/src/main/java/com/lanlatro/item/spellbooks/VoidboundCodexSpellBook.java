/*
 * Defines level 1 of the voidbound_codex ender spell book, with the ENDER objective kind. It has
 * the set's lowest values and adds no affinity.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VoidboundCodexSpellBook extends AbstractAffinitySpellBook {
    public VoidboundCodexSpellBook() {
        // MULTIPLY_BASE with 0.05 adds five percent of base ender spell power, so 1.0 becomes
        // 1.05, paired with mana(100).
        super(
                8,
                SchoolRegistry.ENDER_RESOURCE,
                "voidbound_codex",
                1,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.enderTheme(),
                new AttributeContainer(AttributeRegistry.ENDER_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
