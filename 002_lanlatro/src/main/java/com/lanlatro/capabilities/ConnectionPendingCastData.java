/*
 * Holds the first target, spell level, expiry and kind of one player's pending Connection cast. A
 * selection counts only when both target and kind are non-null, and isActive also needs expiresAt
 * above the given game time. clear resets all four fields.
 */
package com.lanlatro.capabilities;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player storage for the first-target pending state of the Connection family.
 * Stores which entity was the first selection so the second cast can resolve the pair.
 */
public class ConnectionPendingCastData implements INBTSerializable<CompoundTag> {
    private UUID firstTargetUuid;
    private int spellLevel;
    private long expiresAt;
    private ConnectionKind kind;

    /**
     * No argument is checked; a null target or kind leaves hasPendingTarget false, and
     * setPendingCastData then drops the stored key.
     */
    public void set(UUID firstTargetUuid, int spellLevel, long expiresAt, ConnectionKind kind) {
        this.firstTargetUuid = firstTargetUuid;
        this.spellLevel = spellLevel;
        this.expiresAt = expiresAt;
        this.kind = kind;
    }

    public boolean hasPendingTarget() {
        return firstTargetUuid != null && kind != null;
    }

    public boolean isActive(long gameTime) {
        // Example: expiresAt 300 is active at game time 299 and inactive from 300 on.
        return hasPendingTarget() && expiresAt > gameTime;
    }

    public UUID getFirstTargetUuid() {
        return firstTargetUuid;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public ConnectionKind getKind() {
        return kind;
    }

    public void clear() {
        this.firstTargetUuid = null;
        this.spellLevel = 0;
        this.expiresAt = 0;
        this.kind = null;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // A null target or kind is omitted here, and deserializeNBT restores an omitted one as
        // null, so a round trip keeps it null.
        if (firstTargetUuid != null) {
            tag.m_128362_("firstTarget", firstTargetUuid);
        }
        if (kind != null) {
            tag.m_128359_("kind", kind.name());
        }
        tag.m_128405_("spellLevel", spellLevel);
        tag.m_128356_("expiresAt", expiresAt);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        this.firstTargetUuid = tag.m_128403_("firstTarget") ? tag.m_128342_("firstTarget") : null;
        this.kind = tag.m_128441_("kind") ? ConnectionKind.valueOf(tag.m_128461_("kind")) : null;
        this.spellLevel = tag.m_128451_("spellLevel");
        this.expiresAt = tag.m_128454_("expiresAt");
    }
}
