/*
 * A timed ritual sigil with a radius, a duration in ticks and an elemental mode. All three are
 * kept in synced entity data so clients can read them, for example through getProgress. On the
 * server it removes itself once its age reaches the duration.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class RitualFireSigilEntity extends Entity {
  private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(RitualFireSigilEntity.class, EntityDataSerializers.f_135029_);
  private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.m_135353_(RitualFireSigilEntity.class, EntityDataSerializers.f_135028_);
  private static final EntityDataAccessor<Integer> DATA_MODE = SynchedEntityData.m_135353_(RitualFireSigilEntity.class, EntityDataSerializers.f_135028_);

  public RitualFireSigilEntity(EntityType<? extends RitualFireSigilEntity> entityType, Level level) {
    super(entityType, level);
    this.f_19794_ = true;
  }

  public RitualFireSigilEntity(Level level, double x, double y, double z, float radius, int duration, RitualElementalMode mode) {
    this(ModEntityTypes.RITUAL_FIRE_SIGIL.get(), level);
    this.m_6034_(x, y, z);
    this.setRadius(radius);
    this.setDuration(duration);
    this.setMode(mode);
  }

  @Override
  protected void m_8097_() {
    // Defaults used when the sigil is created by type alone: radius 1.85 and 110 ticks.
    this.f_19804_.m_135372_(DATA_RADIUS, 1.85f);
    this.f_19804_.m_135372_(DATA_DURATION, 110);
    this.f_19804_.m_135372_(DATA_MODE, RitualElementalMode.NORMAL.ordinal());
  }

  public float getRadius() { return this.f_19804_.m_135370_(DATA_RADIUS); }
  public void setRadius(float value) { this.f_19804_.m_135381_(DATA_RADIUS, value); }

  public int getDuration() { return this.f_19804_.m_135370_(DATA_DURATION); }
  public void setDuration(int value) { this.f_19804_.m_135381_(DATA_DURATION, value); }

  /**
   * Synced data holds the mode's ordinal, while NBT stores its id string, so saves do not depend
   * on enum order.
   */
  public RitualElementalMode getMode() { return RitualElementalMode.fromOrdinal(this.f_19804_.m_135370_(DATA_MODE)); }
  public void setMode(RitualElementalMode mode) { this.f_19804_.m_135381_(DATA_MODE, mode.ordinal()); }

  public float getProgress(float partialTicks) {
    // Age plus partial tick, divided by the duration and capped at 1. With duration 110 and age
    // 55, progress is 0.5. Math.max(1, …) avoids dividing by zero for a zero duration.
    return Math.min(1.0f, (this.f_19797_ + partialTicks) / Math.max(1, this.getDuration()));
  }

  @Override
  public void m_8119_() {
    super.m_8119_();
    // Only the server discards the sigil.
    if (!this.m_9236_().f_46443_ && this.f_19797_ >= this.getDuration()) {
      this.m_146870_();
    }
  }

  @Override
  protected void m_7378_(CompoundTag tag) {
    this.setRadius(tag.m_128457_("Radius"));
    this.setDuration(tag.m_128451_("Duration"));
    this.setMode(RitualElementalMode.fromId(tag.m_128461_("Mode")));
  }

  @Override
  protected void m_7380_(CompoundTag tag) {
    tag.m_128350_("Radius", this.getRadius());
    tag.m_128405_("Duration", this.getDuration());
    tag.m_128359_("Mode", this.getMode().id());
  }

  @Override
  public Packet<ClientGamePacketListener> m_5654_() {
    return NetworkHooks.getEntitySpawningPacket(this);
  }
}
