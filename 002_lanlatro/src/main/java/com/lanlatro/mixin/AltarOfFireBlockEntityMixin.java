/*
 * Gives Cataclysm's altar of fire block entity a ritual state through SoulFireAltarState. The
 * state lives in three added fields: a mode id string, a charge count and pedestal positions
 * packed as longs. activateRitualMode and clearRitualMode rewrite all three fields together and
 * then call sync, which marks the entity changed and issues a block update. Tail injections into
 * m_183515_ and m_142466_ write and read the fields in NBT, and m_5995_ appends them to the update
 * tag. onDataPacket reads them back on the receiving side. Both read paths prefer the ritual keys
 * and otherwise fall back to the soul-fire-only keys.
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
public abstract class AltarOfFireBlockEntityMixin implements SoulFireAltarState {
    @Unique
    private String somake$ritualMode = RitualElementalMode.NORMAL.id();
    @Unique
    private int somake$ritualCharges;
    /**
     * Pedestal positions packed by m_121878_; empty whenever no ritual is active.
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
        // Builds a new list on each call by decoding every long with m_122022_, so callers can
        // change it without touching the stored array.
        List<BlockPos> positions = new ArrayList<>(this.somake$ritualPedestalPositions.length);
        for (long encoded : this.somake$ritualPedestalPositions) {
            positions.add(BlockPos.m_122022_(encoded));
        }
        return positions;
    }

    @Override
    public void somake$activateRitualMode(RitualElementalMode mode, List<BlockPos> pedestals, int charges) {
        // All three conditions must hold, or the entity resets to NORMAL, 0 charges and no
        // pedestals; for example, SOUL_FIRE with three pedestals but 0 charges stores NORMAL.
        boolean active = mode.isEmpowered() && !pedestals.isEmpty() && charges > 0;
        this.somake$ritualMode = active ? mode.id() : RitualElementalMode.NORMAL.id();
        this.somake$ritualCharges = active ? charges : 0;
        // Each pedestal goes through m_7949_ before packing, and the order of the given list is
        // kept.
        this.somake$ritualPedestalPositions = active
                ? pedestals.stream().map(BlockPos::m_7949_).mapToLong(BlockPos::m_121878_).toArray()
                : new long[0];
        this.somake$sync();
    }

    @Override
    public void somake$clearRitualMode() {
        // When the state is already reset, nothing is marked changed and no block update is sent.
        if (this.somake$getRitualMode() == RitualElementalMode.NORMAL && this.somake$ritualCharges == 0 && this.somake$ritualPedestalPositions.length == 0) {
            return;
        }
        this.somake$ritualMode = RitualElementalMode.NORMAL.id();
        this.somake$ritualCharges = 0;
        this.somake$ritualPedestalPositions = new long[0];
        this.somake$sync();
    }

    @Inject(method = "m_183515_", at = @At("TAIL"), remap = false)
    private void somake$saveSoulFireState(CompoundTag compound, CallbackInfo ci) {
        // These three keys are also the ones m_142466_, onDataPacket and the update tag use;
        // renaming one here without the others would lose the state on reload or on the client.
        compound.m_128359_("SomakeRitualMode", this.somake$ritualMode);
        compound.m_128405_("SomakeRitualCharges", this.somake$ritualCharges);
        compound.m_128388_("SomakeRitualPedestals", this.somake$ritualPedestalPositions);
    }

    @Inject(method = "m_142466_", at = @At("TAIL"), remap = false)
    private void somake$loadSoulFireState(CompoundTag compound, CallbackInfo ci) {
        // A tag holding SomakeRitualMode is read as the full ritual state; otherwise
        // SomakeSoulFireActive chooses SOUL_FIRE or NORMAL and the soul-fire charge and pedestal
        // keys fill the rest.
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
        // Guards against a missing packet or a packet with no tag; the fields then keep their
        // current values.
        if (packet == null || packet.m_131708_() == null) {
            return;
        }
        CompoundTag compound = packet.m_131708_();
        // Uses the same key precedence as m_142466_, so a packet tag decodes the same way as saved
        // data.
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

    @Inject(method = "m_5995_", at = @At("RETURN"), cancellable = true, remap = false)
    private void somake$appendSoulFireUpdateTag(CallbackInfoReturnable<CompoundTag> cir) {
        // Adds to the tag that m_5995_ already built instead of replacing it, so the altar's own
        // update data is kept beside the ritual keys.
        CompoundTag compound = cir.getReturnValue();
        compound.m_128359_("SomakeRitualMode", this.somake$ritualMode);
        compound.m_128405_("SomakeRitualCharges", this.somake$ritualCharges);
        compound.m_128388_("SomakeRitualPedestals", this.somake$ritualPedestalPositions);
    }

    @Unique
    private void somake$sync() {
        BlockEntity self = (BlockEntity) (Object) this;
        // Marks the entity changed and then passes the unchanged state as both old and new in the
        // block update; skipped when the entity has no level yet.
        self.m_6596_();
        Level level = self.m_58904_();
        if (level != null) {
            BlockState state = self.m_58900_();
            level.m_7260_(self.m_58899_(), state, state, 2);
        }
    }
}
