/*
 * Defines level 2 of the stoneheart_codex book, with its school and spell-power attribute named as
 * gtbcs_geomancy_plus resource locations.
 */
package com.lanlatro.item.spellbooks;

import net.minecraft.resources.ResourceLocation;

public class StoneheartCodex2SpellBook extends AbstractOptionalAttributeSpellBook {
    public StoneheartCodex2SpellBook() {
        // The 0.15 bonus and the plain 200 fall between level 1 (0.05, 100) and level 3 (0.25,
        // 300).
        super(
                10,
                new ResourceLocation("gtbcs_geomancy_plus", "geo"),
                "stoneheart_codex",
                2,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.geoTheme(),
                new ResourceLocation("gtbcs_geomancy_plus", "geo_spell_power"),
                0.15,
                200
        );
    }
}
