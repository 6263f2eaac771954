/*
 * Stage 1 of the "resonance_canticle" book, passing the smallest values of the three stages (a
 * 0.05 bonus and 100) to AbstractOptionalAttributeSpellBook.
 */
package com.lanlatro.item.spellbooks;

import net.minecraft.resources.ResourceLocation;

/**
 * Misja 1: +5% familiarslib:sound_spell_power, pusty holder.
 */
public class ResonanceCanticleSpellBook extends AbstractOptionalAttributeSpellBook {
    public ResonanceCanticleSpellBook() {
        // It uses the same school, theme, attribute and ANY objective kind as stages 2 and 3.
        super(8,
                new ResourceLocation("familiarslib", "sound"),
                "resonance_canticle", 1,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.soundTheme(),
                new ResourceLocation("familiarslib", "sound_spell_power"),
                0.05,
                100);
    }
}
