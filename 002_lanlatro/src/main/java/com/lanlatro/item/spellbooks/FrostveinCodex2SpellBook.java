/*
 * Tier 2 of the frostvein_codex family for the ice school, with a FROZEN objective condition. It
 * has 10 slots, a modifier adding 15% of base ice spell power (a base of 1.0 becomes 1.15), and
 * +200 max mana.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class FrostveinCodex2SpellBook extends AbstractAffinitySpellBook {
    public FrostveinCodex2SpellBook() {
        super(
                10,
                SchoolRegistry.ICE_RESOURCE,
                "frostvein_codex",
                2,
                ConditionalObjectiveKind.FROZEN,
                SpellbookProgressHelper.iceTheme(),
                new AttributeContainer(AttributeRegistry.ICE_SPELL_POWER::get, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200)
        );
    }
}
