/*
 * Holds a line segment between two points for a limited time. Both endpoints and the lifetime are
 * kept in synced data, so client copies receive them, and setEndpoints also moves the entity to a
 * point computed from the two ends. getBuildProgress gives a 0-to-1 ramp over the first
 * BUILD_TICKS updates. The entity discards itself once f_19797_ reaches LIFETIME. Endpoints and
 * lifetime are written to and read from NBT under their own keys.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BloodmarkTraceEntity extends Entity {
    /**
     * Coordinates are stored as floats, so double positions lose precision when they are set, and
     * getStart and getEnd return the rounded values.
     */
    private static final EntityDataAccessor<Float> START_X = SynchedEntityData.m_135353_(BloodmarkTraceEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> START_Y = SynchedEntityData.m_135353_(BloodmarkTraceEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> START_Z = SynchedEntityData.m_135353_(BloodmarkTraceEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_X = SynchedEntityData.m_135353_(BloodmarkTraceEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Y = SynchedEntityData.m_135353_(BloodmarkTraceEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Z = SynchedEntityData.m_135353_(BloodmarkTraceEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(BloodmarkTraceEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Number of updates over which getBuildProgress rises to 1. The four-argument constructor
     * keeps the lifetime at least BUILD_TICKS + 4.
     */
    private static final int BUILD_TICKS = 10;
    /**
     * Lifetime used by the factory and by the three-argument constructor.
     */
    private static final int DEFAULT_LIFETIME = 60;

    public BloodmarkTraceEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    public BloodmarkTraceEntity(Level level, Vec3 start, Vec3 end) {
        this(ModEntityTypes.BLOODMARK_TRACE.get(), level);
        this.setEndpoints(start, end);
    }

    public BloodmarkTraceEntity(Level level, Vec3 start, Vec3 end, int lifetime) {
        this(ModEntityTypes.BLOODMARK_TRACE.get(), level);
        this.setEndpoints(start, end);
        // Enforces a minimum of 14: a requested 5 becomes 14, while 100 stays 100.
        this.f_19804_.m_135381_(LIFETIME, Math.max(BUILD_TICKS + 4, lifetime));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(START_X, 0.0f);
        this.f_19804_.m_135372_(START_Y, 0.0f);
        this.f_19804_.m_135372_(START_Z, 0.0f);
        this.f_19804_.m_135372_(END_X, 0.0f);
        this.f_19804_.m_135372_(END_Y, 0.0f);
        this.f_19804_.m_135372_(END_Z, 0.0f);
        this.f_19804_.m_135372_(LIFETIME, DEFAULT_LIFETIME);
    }

    /**
     * Public, so the endpoints can be changed after spawning; each call rewrites all six synced
     * floats and sets the entity's position again.
     */
    public void setEndpoints(Vec3 start, Vec3 end) {
        this.f_19804_.m_135381_(START_X, (float) start.f_82479_);
        this.f_19804_.m_135381_(START_Y, (float) start.f_82480_);
        this.f_19804_.m_135381_(START_Z, (float) start.f_82481_);
        this.f_19804_.m_135381_(END_X, (float) end.f_82479_);
        this.f_19804_.m_135381_(END_Y, (float) end.f_82480_);
        this.f_19804_.m_135381_(END_Z, (float) end.f_82481_);
        Vec3 midpoint = start.m_165921_(end, 0.5D);
        this.m_6034_(midpoint.f_82479_, midpoint.f_82480_, midpoint.f_82481_);
    }

    public Vec3 getStart() {
        // Builds a new Vec3 from the synced floats on each call, so a client copy reads whatever
        // the server last set.
        return new Vec3(this.f_19804_.m_135370_(START_X), this.f_19804_.m_135370_(START_Y), this.f_19804_.m_135370_(START_Z));
    }

    public Vec3 getEnd() {
        return new Vec3(this.f_19804_.m_135370_(END_X), this.f_19804_.m_135370_(END_Y), this.f_19804_.m_135370_(END_Z));
    }

    public float getBuildProgress(float partialTick) {
        // Computes (f_19797_ + partialTick) / 10, capped at 1. For example, an f_19797_ of 4 with
        // a partialTick of 0.5 gives 0.45, and from 10 onward the result stays 1.
        return Math.min(1.0f, (this.f_19797_ + partialTick) / BUILD_TICKS);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The limit is read from synced data, so client and server copies use the same value.
        if (this.f_19797_ >= this.f_19804_.m_135370_(LIFETIME)) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Missing keys are read as whatever m_128457_ returns for them.
        Vec3 start = new Vec3(compound.m_128457_("StartX"), compound.m_128457_("StartY"), compound.m_128457_("StartZ"));
        Vec3 end = new Vec3(compound.m_128457_("EndX"), compound.m_128457_("EndY"), compound.m_128457_("EndZ"));
        // Going through setEndpoints rebuilds the synced values and the entity position together
        // from the loaded coordinates.
        this.setEndpoints(start, end);
        // Without a Lifetime key the default of 60 remains. A saved value is written directly, so
        // the BUILD_TICKS + 4 minimum is not applied on load.
        if (compound.m_128441_("Lifetime")) {
            this.f_19804_.m_135381_(LIFETIME, compound.m_128451_("Lifetime"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128350_("StartX", this.f_19804_.m_135370_(START_X));
        compound.m_128350_("StartY", this.f_19804_.m_135370_(START_Y));
        compound.m_128350_("StartZ", this.f_19804_.m_135370_(START_Z));
        compound.m_128350_("EndX", this.f_19804_.m_135370_(END_X));
        compound.m_128350_("EndY", this.f_19804_.m_135370_(END_Y));
        compound.m_128350_("EndZ", this.f_19804_.m_135370_(END_Z));
        compound.m_128405_("Lifetime", this.f_19804_.m_135370_(LIFETIME));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
