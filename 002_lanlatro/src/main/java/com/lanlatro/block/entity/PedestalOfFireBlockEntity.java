/*
 * Keeps the ritual-pedestal state: a fixed 16-slot item list, a ritual animation timer, a short
 * preview countdown, and an elemental mode linked to an altar position. commonTick calls tick each
 * game tick. tick advances the animation counter, counts the preview down and, on the server every
 * 20 ticks, asks PedestalRitualHandler whether the altar link still holds, resetting that altar's
 * network if not. Every mutator that changes state ends in sync(), so the update tag and packet
 * below carry the full saved data to clients. Loading also accepts an older layout that stored
 * only soul fire keys.
 */
package com.lanlatro.block.entity;

import com.lanlatro.event.PedestalRitualHandler;
import com.lanlatro.registries.ModBlockEntities;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class PedestalOfFireBlockEntity extends BlockEntity implements GeoBlockEntity {
    public static final int SLOT_COUNT = 16;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    public int tickCount = 0;
    /**
     * Every slot always holds a stack, with the shared empty constant marking a free slot. addItem
     * fills the lowest free index and removeLastItem takes from the highest occupied one.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);

    // 儀式動畫狀態
    private boolean ritualActive = false;
    /**
     * Counts up from 0 and stops at ritualAnimationDuration. A duration of 0 means no animation is
     * running.
     */
    private int ritualAnimationTick = 0;
    private int ritualAnimationDuration = 0;

    // Placement preview: how many ticks the pedestal should display as an active teammate.
    private int previewTicks = 0;

    // Elemental ritual mode and the altar this pedestal is linked to while empowered.
    private RitualElementalMode ritualMode = RitualElementalMode.NORMAL;
    /**
     * A null value means the pedestal is not linked. isEmpoweredRitualActive needs both this
     * position and an empowered mode.
     */
    @Nullable
    private BlockPos ritualAltarPos;

    public PedestalOfFireBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PEDESTAL_OF_FIRE.get(), pos, blockState);
    }

    /**
     * Forwards to tick for either side. The server-only link check is guarded inside tick.
     */
    public static void commonTick(Level level, BlockPos pos, BlockState state, PedestalOfFireBlockEntity blockEntity) {
        blockEntity.tick(level);
    }

    private void tick(Level level) {
        this.tickCount++;

        // The counter stops at the duration, so progress caps at 1. With a duration of 40, it
        // rests at 40 until endRitualAnimation runs.
        if (ritualActive && ritualAnimationTick < ritualAnimationDuration) {
            ritualAnimationTick++;
        }

        if (previewTicks > 0) previewTicks--;

        // Once per second on the server, reset the network if the link to the altar was broken.
        if (!level.f_46443_ && ritualMode.isEmpowered() && ritualAltarPos != null && tickCount % 20 == 0
                && level instanceof ServerLevel serverLevel
                && !PedestalRitualHandler.isSoulFireLinkValid(level, ritualAltarPos, f_58858_)) {
            // The stored altar position is passed on, so the handler resets the network of the
            // altar this pedestal was linked to.
            PedestalRitualHandler.resetSoulFireNetwork(serverLevel, ritualAltarPos);
        }
    }

    // ── Items ─────────────────────────────────────────────────────────────────

    public NonNullList<ItemStack> getItems() { return items; }

    // ── Ritual animation ──────────────────────────────────────────────────────

    public void beginRitualAnimation(int durationTicks) {
        this.ritualActive = true;
        this.ritualAnimationTick = 0;
        // Clamping to at least 1 keeps getRitualProgress from dividing by zero. A request for 0 or
        // -5 ticks becomes 1.
        this.ritualAnimationDuration = Math.max(1, durationTicks);
        sync();
    }

    public void endRitualAnimation() {
        this.ritualActive = false;
        this.ritualAnimationTick = 0;
        this.ritualAnimationDuration = 0;
        sync();
    }

    public boolean isRitualActive() { return ritualActive; }

    // ── Preview (teammate) state ──────────────────────────────────────────────

    /** Marks this pedestal as a teammate for at least the given number of ticks. */
    public void setPreviewTicks(int ticks) {
        // The preview can only be extended, never shortened. With 30 ticks left, a call with 10
        // keeps 30. sync runs only when the value grows, which avoids redundant updates.
        int newTicks = Math.max(this.previewTicks, ticks);
        if (newTicks != this.previewTicks) {
            this.previewTicks = newTicks;
            sync();
        }
    }

    /**
     * A running ritual animation hides the preview even while ticks remain.
     */
    public boolean isPreviewActive() {
        return previewTicks > 0 && !ritualActive;
    }

    // ── Ritual mode ───────────────────────────────────────────────────────────

    public RitualElementalMode getRitualMode() {
        return ritualMode;
    }

    public boolean isEmpoweredRitualActive() {
        return ritualMode.isEmpowered() && ritualAltarPos != null;
    }

    @Nullable
    public BlockPos getRitualAltarPos() {
        return ritualAltarPos;
    }

    public void activateRitualMode(RitualElementalMode ritualMode, BlockPos altarPos) {
        BlockPos newAltarPos = altarPos.m_7949_();
        // Re-activating with the same mode and altar returns early, so repeated calls send no
        // update.
        if (this.ritualMode == ritualMode && newAltarPos.equals(this.ritualAltarPos)) {
            return;
        }
        this.ritualMode = ritualMode;
        this.ritualAltarPos = newAltarPos;
        sync();
    }

    public void clearRitualMode() {
        // Returns early when already in the plain NORMAL state with no link, again sending no
        // update.
        if (ritualMode == RitualElementalMode.NORMAL && ritualAltarPos == null) {
            return;
        }
        ritualMode = RitualElementalMode.NORMAL;
        ritualAltarPos = null;
        sync();
    }

    /** 0 = starting, 1 = finished. Includes partial tick for smooth rendering. */
    public float getRitualProgress(float partialTick) {
        if (!ritualActive || ritualAnimationDuration <= 0) return 0.0F;
        // Example: tick 20, partialTick 0.5, duration 40 gives 20.5 / 40 = 0.5125. Math.min holds
        // the result at 1 once the counter reaches the duration.
        return Math.min(1.0F, (ritualAnimationTick + partialTick) / ritualAnimationDuration);
    }

    // ── Item management ───────────────────────────────────────────────────────

    /** Consumes up to the given amount of items matching the ingredient. */
    public void consumeIngredient(Ingredient ingredient, int amount) {
        // Takes from slots in index order until the amount is met. If fewer matching items exist,
        // it consumes what is there without signalling the shortfall. sync runs even when nothing
        // matched.
        int remaining = amount;
        for (int i = 0; i < items.size() && remaining > 0; i++) {
            ItemStack slot = items.get(i);
            if (!slot.m_41619_() && ingredient.test(slot)) {
                int consume = Math.min(remaining, slot.m_41613_());
                slot.m_41774_(consume);
                // A drained slot is reset to the shared empty constant, which keeps the slot
                // invariant.
                if (slot.m_41619_()) items.set(i, ItemStack.f_41583_);
                remaining -= consume;
            }
        }
        sync();
    }

    public boolean addItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) {
                // Stores the given stack object in the first free slot. When all 16 slots are
                // full, it returns false and leaves the caller holding the stack.
                items.set(i, stack);
                sync();
                return true;
            }
        }
        return false;
    }

    public ItemStack removeLastItem() {
        // Scans downward, so items come back from the highest occupied slot. When gaps exist, this
        // is not strictly the most recently added item.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemStack slot = items.get(i);
            if (!slot.m_41619_()) {
                items.set(i, ItemStack.f_41583_);
                sync();
                return slot;
            }
        }
        return ItemStack.f_41583_;
    }

    public void dropAll(Level level, BlockPos pos) {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_()) {
                // Spawns each stack centred on the given pos, one block above it. That pos is the
                // parameter, not necessarily this entity's own position.
                Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, stack);
                items.set(i, ItemStack.f_41583_);
            }
        }
        sync();
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        tag.m_128379_("RitualActive", ritualActive);
        tag.m_128405_("RitualAnimationTick", ritualAnimationTick);
        tag.m_128405_("RitualAnimationDuration", ritualAnimationDuration);
        tag.m_128405_("PreviewTicks", previewTicks);
        tag.m_128359_("RitualMode", ritualMode.id());
        if (ritualAltarPos != null) {
            tag.m_128356_("RitualAltarPos", ritualAltarPos.m_121878_());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Resetting the list first means slots absent from the tag end up empty instead of keeping
        // stale stacks.
        items.clear();
        ContainerHelper.m_18980_(tag, items);
        ritualActive = tag.m_128471_("RitualActive");
        ritualAnimationTick = tag.m_128451_("RitualAnimationTick");
        ritualAnimationDuration = tag.m_128451_("RitualAnimationDuration");
        previewTicks = tag.m_128451_("PreviewTicks");
        // The presence of RitualMode selects the current format. Otherwise the legacy soul fire
        // keys are read.
        if (tag.m_128441_("RitualMode")) {
            ritualMode = RitualElementalMode.fromId(tag.m_128461_("RitualMode"));
            ritualAltarPos = tag.m_128441_("RitualAltarPos") ? BlockPos.m_122022_(tag.m_128454_("RitualAltarPos"))
                    : null;
        } else {
            // Older saves only stored the soul fire state.
            ritualMode = tag.m_128471_("SoulFireActive") ? RitualElementalMode.SOUL_FIRE : RitualElementalMode.NORMAL;
            ritualAltarPos = tag.m_128441_("SoulFireAltarPos") ? BlockPos.m_122022_(tag.m_128454_("SoulFireAltarPos"))
                    : null;
        }
    }

    // ── GeckoLib ──────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // 儀式用 Java 計時，不需要 GeckoLib 控制器
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved data, so clients receive items, timers and the ritual
        // link.
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private void sync() {
        // Marks the entity changed and, when it is placed in a level, requests a block update with
        // an unchanged state, so clients receive the new data.
        m_6596_();
        if (f_58857_ != null) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 2);
        }
    }
}
