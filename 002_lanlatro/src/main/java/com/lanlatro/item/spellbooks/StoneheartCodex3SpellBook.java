/*
 * Defines level 3 of the stoneheart_codex book, with geo school and attribute ids given as
 * gtbcs_geomancy_plus resource locations. initializeSpellContainer adds an Earthbound affinity
 * after the parent set-up.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class StoneheartCodex3SpellBook extends AbstractOptionalAttributeSpellBook {
    public StoneheartCodex3SpellBook() {
        // Unlike the affinity books, this base takes the bonus amount and mana as plain numbers:
        // 0.25 and 300.
        super(
                12,
                new ResourceLocation("gtbcs_geomancy_plus", "geo"),
                "stoneheart_codex",
                3,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.geoTheme(),
                new ResourceLocation("gtbcs_geomancy_plus", "geo_spell_power"),
                0.25,
                300
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack skips both the parent setup and the affinity write.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        // Written after the parent call, so the Earthbound affinity of 1 is added to the stack the
        // parent has just prepared.
        AffinityData.setAffinityData(stack, ModSpells.EARTHBOUND.get(), 1);
    }
}
