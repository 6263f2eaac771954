// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(this.items, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        if (slot < 0 || slot >= items.length || items[slot].m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = items[slot].m_41620_(amount);
        m_6596_();
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= items.length) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = items[slot];
        items[slot] = ItemStack.f_41583_;
        return removed;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) {
            items[slot] = stack;
            m_6596_();
        }
    }

    /**
     * Empty here, so no listener ever hears of a change, whereas Minecraft's SimpleContainer
     * notifies its listeners.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Always false here, whereas Minecraft's SimpleContainer answers true for any player.
        return false;
    }

    @Override
    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
        m_6596_();
    }
}
