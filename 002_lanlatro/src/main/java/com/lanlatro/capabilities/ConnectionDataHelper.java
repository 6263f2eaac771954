/*
 * Reads and writes the Connection family's per-player and per-entity state objects in the
 * persistent compound tag of a player or living entity, using one key per kind of state. Each
 * getter builds a fresh object and fills it from the stored tag, so changes made to that object
 * are kept only after the matching setter is called with it. Each setter drops its key when given
 * null or an object with nothing worth keeping, and otherwise stores the object's serialized form.
 * The two clear helpers run this read, change and write cycle for one link kind.
 */
package com.lanlatro.capabilities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Persistent-data helper for the Connection spell family system.
 * Centralizes all key lookups and safe serialization for pending-cast, link,
 * transfer-queue, Bloodmark recast, Fire Orbs recast and Conductive Detonator data.
 */
public final class ConnectionDataHelper {
    /**
     * These key strings are the storage format; changing one leaves any data saved under the old
     * key unread.
     */
    private static final String PENDING_CAST_TAG = "SomakeConnectionPendingCast";
    private static final String LINK_DATA_TAG = "SomakeConnectionLink";
    private static final String TRANSFER_QUEUE_TAG = "SomakeConnectionTransferQueue";
    private static final String BLOODMARK_RECAST_TAG = "SomakeBloodmarkRecast";
    private static final String FIRE_ORBS_RECAST_TAG = "SomakeFireOrbsRecast";
    private static final String CONDUCTIVE_DETONATOR_TAG = "SomakeConductiveDetonator";

    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private ConnectionDataHelper() {
    }

    // --- Pending cast (per-player) ---

    public static ConnectionPendingCastData getPendingCastData(Player player) {
        // When nothing usable is stored, the caller still gets a new default object and never
        // null.
        ConnectionPendingCastData data = new ConnectionPendingCastData();
        CompoundTag persistedData = player.getPersistentData();
        CompoundTag tag = persistedData.m_128469_(PENDING_CAST_TAG);
        if (!tag.m_128456_()) {
            data.deserializeNBT(tag);
        }
        return data;
    }

    public static void setPendingCastData(Player player, ConnectionPendingCastData data) {
        CompoundTag persistedData = player.getPersistentData();
        // A pending cast needs both a first target and a kind; without them the key is removed
        // rather than storing half a selection.
        if (data == null || !data.hasPendingTarget()) {
            persistedData.m_128473_(PENDING_CAST_TAG);
            return;
        }
        persistedData.m_128365_(PENDING_CAST_TAG, data.serializeNBT());
    }

    // --- Active link (per-living-entity) ---

    public static ConnectionLinkData getLinkData(LivingEntity entity) {
        // Links and transfer queues are keyed on LivingEntity, so non-player entities hold them
        // too.
        ConnectionLinkData data = new ConnectionLinkData();
        CompoundTag persistedData = entity.getPersistentData();
        CompoundTag tag = persistedData.m_128469_(LINK_DATA_TAG);
        if (!tag.m_128456_()) {
            data.deserializeNBT(tag);
        }
        return data;
    }

    public static void setLinkData(LivingEntity entity, ConnectionLinkData data) {
        CompoundTag persistedData = entity.getPersistentData();
        // Removing the last link kind through ConnectionLinkData.clear leaves hasLink false, which
        // removes the key here.
        if (data == null || !data.hasLink()) {
            persistedData.m_128473_(LINK_DATA_TAG);
            return;
        }
        // The stored form always uses the entries list layout from ConnectionLinkData, even when
        // the data was loaded from the older single-entry layout.
        persistedData.m_128365_(LINK_DATA_TAG, data.serializeNBT());
    }

    // --- Transfer queue (per-living-entity) ---

    public static ConnectionTransferQueueData getTransferQueueData(LivingEntity entity) {
        ConnectionTransferQueueData data = new ConnectionTransferQueueData();
        CompoundTag persistedData = entity.getPersistentData();
        CompoundTag tag = persistedData.m_128469_(TRANSFER_QUEUE_TAG);
        if (!tag.m_128456_()) {
            data.deserializeNBT(tag);
        }
        return data;
    }

    public static void setTransferQueueData(LivingEntity entity, ConnectionTransferQueueData data) {
        CompoundTag persistedData = entity.getPersistentData();
        // An emptied queue removes the key instead of storing an empty list.
        if (data == null || !data.hasPendingTransfers()) {
            persistedData.m_128473_(TRANSFER_QUEUE_TAG);
            return;
        }
        persistedData.m_128365_(TRANSFER_QUEUE_TAG, data.serializeNBT());
    }

    // --- Convenience: clear specific link kind ---

    public static void clearLinkData(LivingEntity entity, ConnectionKind kind) {
        // Returns early when the kind is absent, so the tag is not rewritten when nothing changed.
        ConnectionLinkData data = getLinkData(entity);
        if (!data.hasLink(kind)) {
            return;
        }
        data.clear(kind);
        // If this was the only kind, setLinkData removes the whole key; any other kinds are
        // written back unchanged.
        setLinkData(entity, data);
    }

    public static void clearTransferQueueData(LivingEntity entity, ConnectionKind kind) {
        // Unlike clearLinkData, this always writes back; clearing the last transfers removes the
        // key through setTransferQueueData.
        ConnectionTransferQueueData queue = getTransferQueueData(entity);
        queue.clear(kind);
        setTransferQueueData(entity, queue);
    }

    // --- Bloodmark recast data (per-player) ---

    public static BloodmarkRecastData getBloodmarkRecastData(Player player) {
        BloodmarkRecastData data = new BloodmarkRecastData();
        CompoundTag persistedData = player.getPersistentData();
        CompoundTag tag = persistedData.m_128469_(BLOODMARK_RECAST_TAG);
        if (!tag.m_128456_()) {
            data.deserializeNBT(tag);
        }
        return data;
    }

    public static void setBloodmarkRecastData(Player player, BloodmarkRecastData data) {
        CompoundTag persistedData = player.getPersistentData();
        if (data == null || (!data.isActive(Long.MIN_VALUE) && data.getPointCount() == 0)) {
            persistedData.m_128473_(BLOODMARK_RECAST_TAG);
            return;
        }
        persistedData.m_128365_(BLOODMARK_RECAST_TAG, data.serializeNBT());
    }

    // --- Fire orbs recast data (per-player) ---

    public static FireOrbsRecastData getFireOrbsRecastData(Player player) {
        FireOrbsRecastData data = new FireOrbsRecastData();
        CompoundTag persistedData = player.getPersistentData();
        CompoundTag tag = persistedData.m_128469_(FIRE_ORBS_RECAST_TAG);
        if (!tag.m_128456_()) {
            data.deserializeNBT(tag);
        }
        return data;
    }

    public static void setFireOrbsRecastData(Player player, FireOrbsRecastData data) {
        CompoundTag persistedData = player.getPersistentData();
        // Storage is kept while any front or sky orb remains; a window with zero orbs removes the
        // key even when expiresAt lies in the future.
        if (data == null || data.getTotalOrbCount() <= 0) {
            persistedData.m_128473_(FIRE_ORBS_RECAST_TAG);
            return;
        }
        persistedData.m_128365_(FIRE_ORBS_RECAST_TAG, data.serializeNBT());
    }

    // --- Conductive Detonator data (per-player) ---

    public static ConductiveDetonatorData getConductiveDetonatorData(Player player) {
        ConductiveDetonatorData data = new ConductiveDetonatorData();
        CompoundTag persistedData = player.getPersistentData();
        CompoundTag tag = persistedData.m_128469_(CONDUCTIVE_DETONATOR_TAG);
        if (!tag.m_128456_()) {
            data.deserializeNBT(tag);
        }
        return data;
    }

    public static void setConductiveDetonatorData(Player player, ConductiveDetonatorData data) {
        CompoundTag persistedData = player.getPersistentData();
        // The key is removed once no mark UUID is held, so a cleared object is not stored.
        if (data == null || data.getControllerUuid() == null) {
            persistedData.m_128473_(CONDUCTIVE_DETONATOR_TAG);
            return;
        }
        persistedData.m_128365_(CONDUCTIVE_DETONATOR_TAG, data.serializeNBT());
    }
}
