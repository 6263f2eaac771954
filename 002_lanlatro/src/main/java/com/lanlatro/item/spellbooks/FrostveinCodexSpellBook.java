/*
 * Tier 1 of the frostvein_codex family for the ice school, with a FROZEN objective condition. It
 * has 8 slots, a modifier adding 5% of base ice spell power (a base of 1.0 becomes 1.05), and +100
 * max mana.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class FrostveinCodexSpellBook extends AbstractAffinitySpellBook {
    public FrostveinCodexSpellBook() {
        super(
                8,
                SchoolRegistry.ICE_RESOURCE,
                "frostvein_codex",
                1,
                ConditionalObjectiveKind.FROZEN,
                SpellbookProgressHelper.iceTheme(),
                new AttributeContainer(AttributeRegistry.ICE_SPELL_POWER::get, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100)
        );
    }
}
