// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.item.ItemStack;

class SpellContainer implements ISpellContainerMutable {
    private static final Map<ItemStack, ISpellContainer> STORE = new WeakHashMap<>();
    private final SpellSlot[] slots;

    SpellContainer(int maxSpells) {
        this.slots = new SpellSlot[Math.max(0, maxSpells)];
    }

    static synchronized ISpellContainer read(ItemStack stack) {
        return stack == null ? null : STORE.get(stack);
    }

    static synchronized void write(ItemStack stack, ISpellContainer container) {
        STORE.put(stack, container);
    }

    @Override
    public int getMaxSpellCount() {
        return slots.length;
    }

    @Override
    public boolean isEmpty() {
        return getActiveSpells().isEmpty();
    }

    @Override
    public List<SpellSlot> getActiveSpells() {
        List<SpellSlot> active = new ArrayList<>();
        for (SpellSlot slot : slots) {
            if (slot != null) {
                active.add(slot);
            }
        }
        return active;
    }

    @Override
    public SpellSlot[] getAllSpells() {
        return slots.clone();
    }

    @Override
    public SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < slots.length && slots[index] != null ? slots[index].spellData() : null;
    }

    @Override
    public int getIndexForSpell(AbstractSpell spell) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getSpell() == spell) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ISpellContainerMutable mutableCopy() {
        SpellContainer copy = new SpellContainer(slots.length);
        System.arraycopy(slots, 0, copy.slots, 0, slots.length);
        return copy;
    }

    @Override
    public boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked) {
        if (index < 0 || index >= slots.length || slots[index] != null) {
            return false;
        }
        slots[index] = new SpellSlot(new SpellData(spell, level, locked), index);
        return true;
    }

    @Override
    public boolean addSpell(AbstractSpell spell, int level, boolean locked) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return addSpellAtIndex(spell, level, i, locked);
            }
        }
        return false;
    }

    @Override
    public ISpellContainer toImmutable() {
        return mutableCopy();
    }
}
