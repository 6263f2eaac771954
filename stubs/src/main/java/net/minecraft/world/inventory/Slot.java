// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int slot;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /**
     * Empty here; Minecraft's marks the slot changed.
     */
    public void m_142406_(Player player, ItemStack stack) {
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        container.m_6596_();
    }

    /**
     * Fixed at 64 here; Minecraft's asks its container.
     */
    public int m_6641_() {
        return 64;
    }

    public boolean m_8010_(Player player) {
        return true;
    }
}
