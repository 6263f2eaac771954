// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(null, level);
        this.m_6034_(x, y, z);
        this.item = item;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
    }

    public ItemStack m_32055_() {
        return item;
    }

    /**
     * Ignores the delay, unlike Minecraft, which keeps the item from being picked up for that many
     * ticks.
     */
    public void m_32010_(int delay) {
    }
}
