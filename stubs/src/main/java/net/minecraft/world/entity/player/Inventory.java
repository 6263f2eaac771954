// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    public int f_35977_;
    private final ItemStack[] items = new ItemStack[41];

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public boolean m_7983_() {
        return Arrays.stream(items).allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return m_8020_(slot).m_41619_() ? ItemStack.f_41583_ : m_8020_(slot).m_41620_(amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack removed = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return removed;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) {
            items[slot] = stack;
        }
    }

    /**
     * The inventory tick: each stack's item ticks in turn, by its slot in its part of the inventory (the 36 main
     * slots, the 4 armour slots, the offhand), selected when that number is the selected hotbar slot.
     */
    public void m_36068_() {
        for (int slot = 0; slot < items.length; slot++) {
            ItemStack stack = items[slot];
            if (!stack.m_41619_()) {
                int inPart = slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
                stack.m_41666_(f_35978_.m_9236_(), f_35978_, inPart, f_35977_ == inPart);
            }
        }
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return false;
    }

    @Override
    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
    }
}
