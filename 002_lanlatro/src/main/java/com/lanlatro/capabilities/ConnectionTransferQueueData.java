/*
 * Queues amounts for one living entity to be applied at a later game time, each tagged with a
 * source, an optional owner and a ConnectionKind. Transfers are kept in enqueue order, several may
 * share a kind, and clear(kind) removes every transfer of one kind. Callers poll isReady with the
 * current game time. The queue round-trips through a list of compound tags.
 */
package com.lanlatro.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-living-entity storage for pending damage/heal transfers through Connection links.
 * Transfers are queued with an execution time.
 * Supports multiple queued transfers across different link kinds.
 */
public class ConnectionTransferQueueData implements INBTSerializable<CompoundTag> {
    private final List<PendingTransfer> pendingTransfers = new ArrayList<>();

    public void enqueue(UUID sourceUuid, UUID ownerUuid, float amount, long executeAt, ConnectionKind kind) {
        // A missing source or kind, or an amount of zero or less, is ignored, so enqueue never
        // stores a non-positive amount.
        if (sourceUuid == null || kind == null || amount <= 0) {
            return;
        }
        pendingTransfers.add(new PendingTransfer(sourceUuid, ownerUuid, amount, executeAt, kind));
    }

    public List<PendingTransfer> getPendingTransfers() {
        // Returns the live list, not a copy, so callers that remove processed transfers change
        // this queue directly.
        return pendingTransfers;
    }

    public boolean hasPendingTransfers() {
        return !pendingTransfers.isEmpty();
    }

    public void clear(ConnectionKind kind) {
        if (kind == null) {
            return;
        }
        // Removes all transfers of that kind, not just the first one.
        pendingTransfers.removeIf(t -> t.getKind() == kind);
    }

    public void clear() {
        pendingTransfers.clear();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (PendingTransfer transfer : pendingTransfers) {
            list.add(transfer.serialize());
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Existing entries are dropped first, so loading replaces the queue rather than appending
        // to it.
        pendingTransfers.clear();
        // 10 = compound tag
        net.minecraft.nbt.ListTag list = tag.m_128437_("entries", 10);
        for (int i = 0; i < list.size(); i++) {
            // Unlike ConnectionLinkData, entries are not checked before use; a stored kind name
            // matching no constant makes valueOf throw IllegalArgumentException.
            pendingTransfers.add(PendingTransfer.deserialize(list.m_128728_(i)));
        }
    }

    public static class PendingTransfer {
        private final UUID sourceUuid;
        private final UUID ownerUuid;
        private final float amount;
        private final long executeAt;
        private final ConnectionKind kind;

        public PendingTransfer(UUID sourceUuid, UUID ownerUuid, float amount, long executeAt, ConnectionKind kind) {
            this.sourceUuid = sourceUuid;
            this.ownerUuid = ownerUuid;
            this.amount = amount;
            this.executeAt = executeAt;
            this.kind = kind;
        }

        public UUID getSourceUuid() { return sourceUuid; }
        public UUID getOwnerUuid() { return ownerUuid; }
        public float getAmount() { return amount; }
        public long getExecuteAt() { return executeAt; }
        public ConnectionKind getKind() { return kind; }

        public boolean isReady(long gameTime) {
            // Inclusive comparison, unlike the link expiry checks: a transfer with executeAt 40 is
            // ready at game time 40.
            return executeAt <= gameTime;
        }

        private CompoundTag serialize() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("source", sourceUuid);
            // The owner is optional; deserialize reads it back as null when it was not written.
            if (ownerUuid != null) tag.m_128362_("owner", ownerUuid);
            tag.m_128350_("amount", amount);
            tag.m_128356_("executeAt", executeAt);
            tag.m_128359_("kind", kind.name());
            return tag;
        }

        private static PendingTransfer deserialize(CompoundTag tag) {
            UUID sourceUuid = tag.m_128342_("source");
            UUID ownerUuid = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
            float amount = tag.m_128457_("amount");
            long executeAt = tag.m_128454_("executeAt");
            ConnectionKind kind = ConnectionKind.valueOf(tag.m_128461_("kind"));
            return new PendingTransfer(sourceUuid, ownerUuid, amount, executeAt, kind);
        }
    }
}
