/*
 * Adds ritual state to Cataclysm's altar of fire block entity and implements SoulFireAltarState
 * over three fields: a mode id, a charge count and packed pedestal positions. Activating or
 * clearing replaces all three together and then calls sync. Tail injections into saveAdditional
 * and load persist the fields, and getUpdateTag and onDataPacket carry them to the client. Here
 * only the onDataPacket injection disables remapping; the others use the default. Reads take the
 * ritual keys when SomakeRitualMode exists and otherwise the soul-fire-only keys.
 */
package com.lanlatro.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.lanlatro.block.entity.SoulFireAltarState;
import com.lanlatro.ritual.RitualElementalMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AltarOfFire_Block_Entity.class)
public abstract class AltarOfFireBlockEntityMixinDev implements SoulFireAltarState {
    @Unique
    private String somake$ritualMode = RitualElementalMode.NORMAL.id();
    @Unique
    private int somake$ritualCharges;
    /**
     * Pedestals packed into longs; an empty array means no pedestals.
     */
    @Unique
    private long[] somake$ritualPedestalPositions = new long[0];

    @Override
    public RitualElementalMode somake$getRitualMode() {
        return RitualElementalMode.fromId(this.somake$ritualMode);
    }

    @Override
    public int somake$getRitualCharges() {
        return this.somake$ritualCharges;
    }

    @Override
    public List<BlockPos> somake$getRitualPedestals() {
        // Returns a new list decoded with m_122022_, not a view of the stored array.
        List<BlockPos> positions = new ArrayList<>(this.somake$ritualPedestalPositions.length);
        for (long encoded : this.somake$ritualPedestalPositions) {
            positions.add(BlockPos.m_122022_(encoded));
        }
        return positions;
    }

    @Override
    public void somake$activateRitualMode(RitualElementalMode mode, List<BlockPos> pedestals, int charges) {
        // A mode that isn't empowered, an empty pedestal list or charges of 0 or less all store
        // NORMAL, 0 and an empty array; for example, INFERNAL_FIRE with 5 charges and no pedestals
        // is stored as NORMAL.
        boolean active = mode.isEmpowered() && !pedestals.isEmpty() && charges > 0;
        this.somake$ritualMode = active ? mode.id() : RitualElementalMode.NORMAL.id();
        this.somake$ritualCharges = active ? charges : 0;
        // Every pedestal passes through m_7949_ and is packed with m_121878_ in list order.
        this.somake$ritualPedestalPositions = active
                ? pedestals.stream().map(BlockPos::m_7949_).mapToLong(BlockPos::m_121878_).toArray()
                : new long[0];
        this.somake$sync();
    }

    @Override
    public void somake$clearRitualMode() {
        // Already reset: returning early avoids marking the entity changed and sending a block
        // update.
        if (this.somake$getRitualMode() == RitualElementalMode.NORMAL && this.somake$ritualCharges == 0 && this.somake$ritualPedestalPositions.length == 0) {
            return;
        }
        this.somake$ritualMode = RitualElementalMode.NORMAL.id();
        this.somake$ritualCharges = 0;
        this.somake$ritualPedestalPositions = new long[0];
        this.somake$sync();
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void somake$saveSoulFireState(CompoundTag compound, CallbackInfo ci) {
        // Uses the same key names that load, onDataPacket and getUpdateTag read and write, and all
        // four must stay in step.
        compound.m_128359_("SomakeRitualMode", this.somake$ritualMode);
        compound.m_128405_("SomakeRitualCharges", this.somake$ritualCharges);
        compound.m_128388_("SomakeRitualPedestals", this.somake$ritualPedestalPositions);
    }

    @Inject(method = "load", at = @At("TAIL"))
    private void somake$loadSoulFireState(CompoundTag compound, CallbackInfo ci) {
        // When SomakeRitualMode is present, all three ritual keys are read; otherwise
        // SomakeSoulFireActive picks SOUL_FIRE or NORMAL and the soul-fire charge and pedestal
        // keys are used.
        if (compound.m_128441_("SomakeRitualMode")) {
            this.somake$ritualMode = compound.m_128461_("SomakeRitualMode");
            this.somake$ritualCharges = compound.m_128451_("SomakeRitualCharges");
            this.somake$ritualPedestalPositions = compound.m_128467_("SomakeRitualPedestals");
            return;
        }
        // Fall back to the soul-fire-only keys
        boolean active = compound.m_128471_("SomakeSoulFireActive");
        this.somake$ritualMode = active ? RitualElementalMode.SOUL_FIRE.id() : RitualElementalMode.NORMAL.id();
        this.somake$ritualCharges = compound.m_128451_("SomakeSoulFireCharges");
        this.somake$ritualPedestalPositions = compound.m_128467_("SomakeSoulFirePedestals");
    }

    @Inject(method = "onDataPacket", at = @At("TAIL"), remap = false)
    private void somake$loadSoulFireStateFromPacket(Connection connection, ClientboundBlockEntityDataPacket packet, CallbackInfo ci) {
        // With no packet or no tag, the current fields are left as they are.
        if (packet == null || packet.m_131708_() == null) {
            return;
        }
        CompoundTag compound = packet.m_131708_();
        // Decodes with the same precedence as load, so saved tags and packet tags give the same
        // state.
        if (compound.m_128441_("SomakeRitualMode")) {
            this.somake$ritualMode = compound.m_128461_("SomakeRitualMode");
            this.somake$ritualCharges = compound.m_128451_("SomakeRitualCharges");
            this.somake$ritualPedestalPositions = compound.m_128467_("SomakeRitualPedestals");
            return;
        }
        boolean active = compound.m_128471_("SomakeSoulFireActive");
        this.somake$ritualMode = active ? RitualElementalMode.SOUL_FIRE.id() : RitualElementalMode.NORMAL.id();
        this.somake$ritualCharges = compound.m_128451_("SomakeSoulFireCharges");
        this.somake$ritualPedestalPositions = compound.m_128467_("SomakeSoulFirePedestals");
    }

    @Inject(method = "getUpdateTag", at = @At("RETURN"), cancellable = true)
    private void somake$appendSoulFireUpdateTag(CallbackInfoReturnable<CompoundTag> cir) {
        // Writes into the tag that getUpdateTag returned, keeping the altar's own entries.
        CompoundTag compound = cir.getReturnValue();
        compound.m_128359_("SomakeRitualMode", this.somake$ritualMode);
        compound.m_128405_("SomakeRitualCharges", this.somake$ritualCharges);
        compound.m_128388_("SomakeRitualPedestals", this.somake$ritualPedestalPositions);
    }

    @Unique
    private void somake$sync() {
        BlockEntity self = (BlockEntity) (Object) this;
        // Marks the entity changed, then sends a block update using the same state as old and new;
        // without a level only the change mark happens.
        self.m_6596_();
        Level level = self.m_58904_();
        if (level != null) {
            BlockState state = self.m_58900_();
            level.m_7260_(self.m_58899_(), state, state, 2);
        }
    }
}
