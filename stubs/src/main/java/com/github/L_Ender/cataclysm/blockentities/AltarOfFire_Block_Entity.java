// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.blockentities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AltarOfFire_Block_Entity extends BlockEntity {
    private ItemStack item = ItemStack.f_41583_;

    public AltarOfFire_Block_Entity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStack m_8020_(int slot) {
        return this.item;
    }

    public void m_6836_(int slot, ItemStack stack) {
        this.item = stack;
    }

    /**
     * Writes nothing here, and m_142466_ reads nothing back, so the held item is not saved across
     * reloads in this stub, unlike Cataclysm's altar, which saves and loads its item.
     */
    protected void m_183515_(CompoundTag compound) {
    }

    public void m_142466_(CompoundTag compound) {
    }

    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
    }
}
