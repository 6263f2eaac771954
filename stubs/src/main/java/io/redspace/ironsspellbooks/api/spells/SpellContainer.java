// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Kept on the stack's tag under {@code ISB_Spells}, so that copies of the stack carry it. */
class SpellContainer implements ISpellContainerMutable {
    private static final String KEY = "ISB_Spells";
    private final SpellSlot[] slots;

    SpellContainer(int maxSpells) {
        this.slots = new SpellSlot[Math.max(0, maxSpells)];
    }

    static synchronized ISpellContainer read(ItemStack stack) {
        CompoundTag tag = stack == null || stack.m_41783_() == null || !stack.m_41783_().m_128441_(KEY) ? null : stack.m_41783_().m_128469_(KEY);
        return tag == null ? null : load(tag);
    }

    static synchronized void write(ItemStack stack, ISpellContainer container) {
        if (stack.m_41619_()) {
            return;
        }
        stack.m_41784_().m_128365_(KEY, save(container));
    }

    private static CompoundTag save(ISpellContainer container) {
        CompoundTag tag = new CompoundTag();
        // Only maxSpells and the spells are written here, while Iron's Spells also saves the
        // spellWheel and mustEquip flags, so tags this stub writes lack them.
        tag.m_128405_("maxSpells", container.getMaxSpellCount());
        ListTag spells = new ListTag();
        for (SpellSlot slot : container.getActiveSpells()) {
            CompoundTag spell = new CompoundTag();
            spell.m_128359_("id", slot.getSpell().getSpellId());
            spell.m_128405_("level", slot.getLevel());
            spell.m_128379_("locked", slot.isLocked());
            spell.m_128405_("index", slot.index());
            spells.add(spell);
        }
        tag.m_128365_("data", spells);
        return tag;
    }

    private static ISpellContainer load(CompoundTag tag) {
        SpellContainer container = new SpellContainer(tag.m_128451_("maxSpells"));
        ListTag spells = tag.m_128437_("data", 10);
        for (int i = 0; i < spells.size(); i++) {
            CompoundTag spell = spells.m_128728_(i);
            container.addSpellAtIndex(SpellRegistry.getSpell(spell.m_128461_("id")), spell.m_128451_("level"), spell.m_128451_("index"),
                    spell.m_128471_("locked"));
        }
        return container;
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
