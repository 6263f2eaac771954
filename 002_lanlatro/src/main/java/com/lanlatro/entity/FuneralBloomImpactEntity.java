/*
 * Shows a short-lived bloom at a fixed position, with a synced scale clamped to 0.65..1.6.
 * getOpenProgress opens it over the first 4 ticks, holds it until tick 7, and closes it by tick
 * 12. At that age the server calls m_146870_, and the scale is the only value saved.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class FuneralBloomImpactEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(FuneralBloomImpactEntity.class, EntityDataSerializers.f_135029_);

    public static final int LIFETIME = 12;

    public FuneralBloomImpactEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public FuneralBloomImpactEntity(Level level, Vec3 position, float scale) {
        this(ModEntityTypes.FUNERAL_BLOOM_IMPACT.get(), level);
        this.m_146884_(position);
        this.setScale(scale);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_SCALE, 1.0f);
    }

    public float getScale() { return this.f_19804_.m_135370_(DATA_SCALE); }

    /**
     * Values outside the range are pinned to it, so 2.0 is stored as 1.6.
     */
    public void setScale(float scale) { this.f_19804_.m_135381_(DATA_SCALE, Mth.m_14036_(scale, 0.65f, 1.6f)); }

    /**
     * At age 2 opening is 0.5, and smoothstep keeps it at 0.5. From age 4 to 7 the result is 1. At
     * age 9.5 closing is 0.5, giving 0.5. At age 12 and later the result is 0.
     */
    public float getOpenProgress(float partialTick) {
        float age = this.f_19797_ + partialTick;
        float opening = Mth.m_14036_(age / 4.0f, 0.0f, 1.0f);
        float closing = Mth.m_14036_((age - 7.0f) / 5.0f, 0.0f, 1.0f);
        return smoothstep(opening) * (1.0f - smoothstep(closing));
    }

    private static float smoothstep(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs only when f_46443_ is false, once f_19797_ reaches LIFETIME.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= LIFETIME) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag compoundTag) {
        this.setScale(compoundTag.m_128457_("Scale"));
    }

    @Override
    protected void m_7380_(CompoundTag compoundTag) {
        compoundTag.m_128350_("Scale", this.getScale());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
