/*
 * Defines level 1 of the stoneheart_codex book, with the geo school and attribute named as
 * gtbcs_geomancy_plus resource locations.
 */
package com.lanlatro.item.spellbooks;

import net.minecraft.resources.ResourceLocation;

public class StoneheartCodexSpellBook extends AbstractOptionalAttributeSpellBook {
    public StoneheartCodexSpellBook() {
        // ANY is the objective kind shared by all three stoneheart levels. The values 0.05 and 100
        // are the set's lowest.
        super(
                8,
                new ResourceLocation("gtbcs_geomancy_plus", "geo"),
                "stoneheart_codex",
                1,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.geoTheme(),
                new ResourceLocation("gtbcs_geomancy_plus", "geo_spell_power"),
                0.05,
                100
        );
    }
}
