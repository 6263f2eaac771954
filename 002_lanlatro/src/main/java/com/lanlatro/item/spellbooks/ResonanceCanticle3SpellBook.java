/*
 * Stage 3 of the "resonance_canticle" book. After the parent initializes a stack's spell
 * container, it adds an affinity for a spell looked up by string id, but only when the
 * "alshanex_familiars" mod is loaded and the lookup returns a spell.
 */
package com.lanlatro.item.spellbooks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Misja 3: familiarslib:sound_spell_power +25%.
 */
public class ResonanceCanticle3SpellBook extends AbstractOptionalAttributeSpellBook {
    public ResonanceCanticle3SpellBook() {
        super(12,
                new ResourceLocation("familiarslib", "sound"),
                "resonance_canticle", 3,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.soundTheme(),
                new ResourceLocation("familiarslib", "sound_spell_power"),
                0.25,
                300);
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns before any work is done.
        if (stack == null) return;
        super.initializeSpellContainer(stack);
        // Without that mod, the stack keeps only the parent's setup.
        if (!net.minecraftforge.fml.ModList.get().isLoaded("alshanex_familiars")) {
            return;
        }
        // The spell is looked up by id on every call rather than held in a field, and a null
        // result skips the affinity write.
        io.redspace.ironsspellbooks.api.spells.AbstractSpell explosionMelody =
                io.redspace.ironsspellbooks.api.registry.SpellRegistry.getSpell("alshanex_familiars:explosion_melody");
        if (explosionMelody != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack, explosionMelody, 1);
        }
    }
}
