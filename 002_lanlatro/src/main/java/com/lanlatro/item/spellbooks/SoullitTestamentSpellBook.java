/*
 * Stage 1 of the "soullit_testament" book, using the UNDEAD objective kind and the
 * MagicFromTheEastCompat school and attribute, with no spell container override.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Misja 1: +5% zaklinanie ducha, pusty holder.
 */
public class SoullitTestamentSpellBook extends AbstractAffinitySpellBook {
    public SoullitTestamentSpellBook() {
        // 0.05 MULTIPLY_BASE means a base of 1.0 gains 0.05, and mana(100) is the lowest of the
        // three stages.
        super(8, com.lanlatro.compat.MagicFromTheEastCompat.spiritSchoolOrEvocation(), "soullit_testament", 1,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.spiritTheme(),
                new AttributeContainer(com.lanlatro.compat.MagicFromTheEastCompat::getSpiritSpellPowerAttributeOrEvocation, 0.05, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(100));
    }
}
