/*
 * Tracks one player's fire orb entity ids in two ordered lists, front and sky, plus an expiry game
 * time and an optional locked target position. Front orbs are consumed first-in first-out through
 * popFrontOrb, while sky orbs are only stored and replaced as whole lists. The locked position
 * stays set until clear. ConnectionDataHelper keeps this object only while at least one orb id is
 * held.
 */
package com.lanlatro.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player fire orb tracking with 前/空 split for Fire Orbs recast support.
 * <p>
 * - 前 (front): front orbs, handed out in order.
 * - 空 (sky): sky orbs, used together with a locked target position.
 * <p>
 * Front orbs are only added while the total orb count is below 5. An expiry timer
 * marks the end of the recast window.
 */
public class FireOrbsRecastData implements INBTSerializable<CompoundTag> {
    private final List<UUID> frontOrbIds = new ArrayList<>();
    private final List<UUID> skyOrbIds = new ArrayList<>();
    private long expiresAt;
    private boolean targetLocked;
    /**
     * Vec3.f_82478_ is both the initial and the cleared position; hasLockedTarget reports the
     * flag, not this value.
     */
    private Vec3 lockedTargetPos = Vec3.f_82478_;

    public void clear() {
        frontOrbIds.clear();
        skyOrbIds.clear();
        expiresAt = 0;
        targetLocked = false;
        lockedTargetPos = Vec3.f_82478_;
    }

    // --- Front (前) orbs ---

    public void addFrontOrb(UUID orbId) {
        // The cap counts both lists: with 3 front and 2 sky orbs, a new front orb is ignored. Only
        // this method checks the cap.
        if (frontOrbIds.size() + skyOrbIds.size() < 5) {
            frontOrbIds.add(orbId);
        }
    }

    public UUID popFrontOrb() {
        if (frontOrbIds.isEmpty()) {
            return null;
        }
        // Removes from index 0, so orbs are handed out in the order they were added.
        return frontOrbIds.remove(0);
    }

    public List<UUID> getFrontOrbIds() {
        return List.copyOf(frontOrbIds);
    }

    /**
     * Replaces the whole list; the given ids are copied in, so later changes to the caller's list
     * do not affect this object.
     */
    public void setFrontOrbIds(List<UUID> ids) {
        frontOrbIds.clear();
        frontOrbIds.addAll(ids);
    }

    public int getFrontOrbCount() {
        return frontOrbIds.size();
    }

    public boolean hasFrontOrbs() {
        return !frontOrbIds.isEmpty();
    }

    // --- Sky (空) orbs ---

    public void addSkyOrb(UUID orbId) {
        skyOrbIds.add(orbId);
    }

    public List<UUID> getSkyOrbIds() {
        return List.copyOf(skyOrbIds);
    }

    public void setSkyOrbIds(List<UUID> ids) {
        skyOrbIds.clear();
        skyOrbIds.addAll(ids);
    }

    public int getSkyOrbCount() {
        return skyOrbIds.size();
    }

    public int getTotalOrbCount() {
        return frontOrbIds.size() + skyOrbIds.size();
    }

    // --- Locked target (sky orb recast) ---

    public void setLockedTargetPos(Vec3 pos) {
        // The flag stays true after later calls; only clear resets it, together with the position.
        this.targetLocked = true;
        this.lockedTargetPos = pos;
    }

    public boolean hasLockedTarget() {
        return targetLocked;
    }

    public Vec3 getLockedTargetPos() {
        return lockedTargetPos;
    }

    // --- Timer ---

    public void setExpiresAt(long gameTime) {
        this.expiresAt = gameTime;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isActive(long gameTime) {
        // Strict comparison: expiresAt 1000 is active at game time 999 and not at 1000.
        return expiresAt > gameTime;
    }

    // --- Serialization ---

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128356_("ExpiresAt", expiresAt);

        nbt.m_128405_("FrontOrbCount", frontOrbIds.size());
        for (int i = 0; i < frontOrbIds.size(); ++i) {
            // Each id is written under a numbered key next to its list's count, so order is kept
            // when read back.
            nbt.m_128362_("FrontOrb" + i, frontOrbIds.get(i));
        }

        nbt.m_128405_("SkyOrbCount", skyOrbIds.size());
        for (int i = 0; i < skyOrbIds.size(); ++i) {
            nbt.m_128362_("SkyOrb" + i, skyOrbIds.get(i));
        }

        nbt.m_128379_("TargetLocked", targetLocked);
        nbt.m_128347_("LockedTargetX", lockedTargetPos.f_82479_);
        nbt.m_128347_("LockedTargetY", lockedTargetPos.f_82480_);
        nbt.m_128347_("LockedTargetZ", lockedTargetPos.f_82481_);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        frontOrbIds.clear();
        skyOrbIds.clear();
        expiresAt = nbt.m_128454_("ExpiresAt");

        int frontCount = nbt.m_128451_("FrontOrbCount");
        for (int i = 0; i < frontCount; ++i) {
            String key = "FrontOrb" + i;
            // Ids failing the check on their numbered key are skipped, so the loaded list can be
            // shorter than the stored count.
            if (nbt.m_128403_(key)) {
                frontOrbIds.add(nbt.m_128342_(key));
            }
        }

        int skyCount = nbt.m_128451_("SkyOrbCount");
        for (int i = 0; i < skyCount; ++i) {
            String key = "SkyOrb" + i;
            if (nbt.m_128403_(key)) {
                skyOrbIds.add(nbt.m_128342_(key));
            }
        }

        targetLocked = nbt.m_128471_("TargetLocked");
        lockedTargetPos = new Vec3(
                nbt.m_128459_("LockedTargetX"),
                nbt.m_128459_("LockedTargetY"),
                nbt.m_128459_("LockedTargetZ")
        );
    }
}
