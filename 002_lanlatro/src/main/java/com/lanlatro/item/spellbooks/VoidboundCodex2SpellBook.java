/*
 * Defines level 2 of the voidbound_codex ender spell book, with the ENDER objective kind it shares
 * with starless_grimoire. It keeps the parent's container setup unchanged.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VoidboundCodex2SpellBook extends AbstractAffinitySpellBook {
    public VoidboundCodex2SpellBook() {
        // MULTIPLY_BASE with 0.15 adds fifteen percent of base ender spell power, so 1.0 becomes
        // 1.15, paired with mana(200).
        super(
                10,
                SchoolRegistry.ENDER_RESOURCE,
                "voidbound_codex",
                2,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.enderTheme(),
                new AttributeContainer(AttributeRegistry.ENDER_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200)
        );
    }
}
