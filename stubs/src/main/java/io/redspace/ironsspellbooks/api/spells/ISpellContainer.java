// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    int getMaxSpellCount();

    boolean isEmpty();

    List<SpellSlot> getActiveSpells();

    SpellSlot[] getAllSpells();

    SpellData getSpellAtIndex(int index);

    int getIndexForSpell(AbstractSpell spell);

    ISpellContainerMutable mutableCopy();

    static ISpellContainer create(int maxSpells, boolean spellWheel, boolean mustEquip) {
        // spellWheel and mustEquip are dropped in this stub, unlike Iron's Spells, whose container
        // keeps both flags.
        return new SpellContainer(maxSpells);
    }

    static ISpellContainer get(ItemStack stack) {
        return SpellContainer.read(stack);
    }

    static void set(ItemStack stack, ISpellContainer container) {
        SpellContainer.write(stack, container);
    }

    static boolean isSpellContainer(ItemStack stack) {
        return SpellContainer.read(stack) != null;
    }

    static void createScrollContainer(AbstractSpell spell, int spellLevel, ItemStack stack) {
        ISpellContainerMutable container = create(1, false, false).mutableCopy();
        container.addSpellAtIndex(spell, spellLevel, 0, true);
        set(stack, container.toImmutable());
    }
}
