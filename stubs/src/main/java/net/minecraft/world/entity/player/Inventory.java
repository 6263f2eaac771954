// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    @Override
    public int m_6643_() {
        return 0;
    }

    @Override
    public boolean m_7983_() {
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return null;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return null;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return null;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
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
    }
}
