/*
 * Keeps up to four world positions and an expiry game time for one player, and converts them to
 * and from a compound tag. Points are appended in order through addPoint until four are held, and
 * the expiry is set separately. isActive compares the expiry with the current game time, and
 * ConnectionDataHelper reads and writes this object in the player's persistent data.
 */
package com.lanlatro.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player Bloodmark point data with expiry timer.
 * <p>
 * Stores up to 4 selected points together with the game time at which they expire.
 */
public class BloodmarkRecastData implements INBTSerializable<CompoundTag> {
    private final List<Vec3> points = new ArrayList<>();
    private long expiresAt;

    public void clear() {
        points.clear();
        expiresAt = 0;
    }

    public void addPoint(Vec3 pos) {
        // Points beyond the fourth are dropped silently, so hasAllPoints turns true on the fourth
        // add and stays true until clear.
        if (points.size() < 4) {
            points.add(pos);
        }
    }

    public List<Vec3> getPoints() {
        // Callers get an unmodifiable copy, so adding points has to go through addPoint, which
        // keeps the four-point cap.
        return List.copyOf(points);
    }

    public int getPointCount() {
        return points.size();
    }

    public boolean hasAllPoints() {
        return points.size() >= 4;
    }

    public void setExpiresAt(long gameTime) {
        this.expiresAt = gameTime;
    }

    public boolean isActive(long gameTime) {
        // Strict comparison: with expiresAt 200 the data is active at game time 199 but not at
        // 200.
        return expiresAt > gameTime;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128356_("ExpiresAt", expiresAt);
        nbt.m_128405_("PointCount", points.size());
        for (int i = 0; i < points.size(); ++i) {
            Vec3 pos = points.get(i);
            CompoundTag pointTag = new CompoundTag();
            pointTag.m_128347_("X", pos.f_82479_);
            pointTag.m_128347_("Y", pos.f_82480_);
            pointTag.m_128347_("Z", pos.f_82481_);
            nbt.m_128365_("Point" + i, pointTag);
        }
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        points.clear();
        expiresAt = nbt.m_128454_("ExpiresAt");
        int count = nbt.m_128451_("PointCount");
        for (int i = 0; i < count; ++i) {
            CompoundTag pointTag = nbt.m_128469_("Point" + i);
            points.add(new Vec3(
                    pointTag.m_128459_("X"),
                    pointTag.m_128459_("Y"),
                    pointTag.m_128459_("Z")
            ));
        }
    }
}
