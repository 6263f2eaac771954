/*
 * A one-slot container that holds a single book item and opens an UpgradeForgeMenu titled from a
 * translation key. The Container methods all read or write the book field, and each change calls
 * sync to mark the entity changed and push a block update to clients. Saving writes the book under
 * "Book" only when it is non-empty. Loading treats a missing key as empty, and the update tag and
 * packet reuse that saved data.
 */
package com.lanlatro.block.entity;

import com.lanlatro.gui.upgrade_forge.UpgradeForgeMenu;
import com.lanlatro.registries.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Clearable;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeForgeBlockEntity extends BlockEntity implements Container, MenuProvider, Clearable {

    private static final Component CONTAINER_TITLE = Component.m_237115_("block.lanlatro.upgrade_forge");
    /**
     * Holds at most one item. The shared empty constant stands for no book.
     */
    private ItemStack book = ItemStack.f_41583_;

    public UpgradeForgeBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.UPGRADE_FORGE.get(), pos, blockState);
    }

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return book.m_41619_();
    }

    @Override
    public @NotNull ItemStack m_8020_(int slot) {
        return slot == 0 ? book : ItemStack.f_41583_;
    }

    @Override
    public @NotNull ItemStack m_7407_(int slot, int amount) {
        // Any slot other than 0, an empty book, or a zero or negative amount returns the empty
        // constant and leaves state unchanged.
        if (slot != 0 || book.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = book.m_41620_(amount);
        // Once the split drains the book, it is replaced by the shared empty constant, which keeps
        // the emptiness check consistent.
        if (book.m_41619_()) {
            book = ItemStack.f_41583_;
        }
        sync();
        return removed;
    }

    @Override
    public @NotNull ItemStack m_8016_(int slot) {
        if (slot != 0 || book.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = book;
        book = ItemStack.f_41583_;
        sync();
        return removed;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot != 0) {
            return;
        }
        // The stored stack comes from m_41777_ and is then cut to a count of 1. Placing a stack of
        // 5 keeps one here, and this method never changes the caller's stack.
        book = stack.m_41777_();
        if (book.m_41613_() > 1) {
            book.m_41764_(1);
        }
        sync();
    }

    @Override
    public boolean m_6542_(Player player) {
        // Refuses use once this entity is no longer the one at its position. Otherwise it allows
        // use within 8 blocks of the block centre, since the squared distance limit is 64.
        if (f_58857_ == null || f_58857_.m_7702_(f_58858_) != this) {
            return false;
        }
        return player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public void m_6211_() {
        book = ItemStack.f_41583_;
        sync();
    }

    @Override
    public Component m_5446_() {
        return CONTAINER_TITLE;
    }

    @Override
    public @Nullable AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // The menu gets level access for this position rather than this container object.
        return new UpgradeForgeMenu(containerId, inventory, ContainerLevelAccess.m_39289_(f_58857_, f_58858_));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!book.m_41619_()) {
            tag.m_128365_("Book", book.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing "Book" key loads as the empty constant, which clears any previous book.
        book = tag.m_128441_("Book") ? ItemStack.m_41712_(tag.m_128469_("Book")) : ItemStack.f_41583_;
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private void sync() {
        m_6596_();
        if (f_58857_ != null) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 2);
        }
    }
}
