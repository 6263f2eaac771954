/*
 * Stage 2 of the "resonance_canticle" book, built on AbstractOptionalAttributeSpellBook. It names
 * both its school and its power attribute by "familiarslib" resource locations instead of registry
 * objects.
 */
package com.lanlatro.item.spellbooks;

import net.minecraft.resources.ResourceLocation;

/**
 * Misja 2: familiarslib:sound_spell_power +15%.
 */
public class ResonanceCanticle2SpellBook extends AbstractOptionalAttributeSpellBook {
    public ResonanceCanticle2SpellBook() {
        // The 0.15 bonus and 200 are passed as plain numbers, not as an AttributeContainer or a
        // mana() call.
        super(10,
                new ResourceLocation("familiarslib", "sound"),
                "resonance_canticle", 2,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.soundTheme(),
                new ResourceLocation("familiarslib", "sound_spell_power"),
                0.15,
                200);
    }
}
