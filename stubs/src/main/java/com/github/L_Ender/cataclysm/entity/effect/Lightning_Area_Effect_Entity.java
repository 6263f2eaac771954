// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Lightning_Area_Effect_Entity extends Entity {
    /** Ticks between two hits of the area. */
    private static final int HIT_INTERVAL = 10;
    private float radius;
    private int duration = 100;
    private LivingEntity owner;
    private float radiusOnUse;
    private float radiusPerTick;
    private float damage;
    private int waitTime;

    public Lightning_Area_Effect_Entity(Level level, double x, double y, double z) {
        super((EntityType<?>) null, level);
        this.m_6034_(x, y, z);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return this.radius;
    }

    /** How many ticks the area acts after its wait time. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    /** What the radius changes by each time the area hurts an entity. */
    public void setRadiusOnUse(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    /** What the radius changes by each tick the area acts. */
    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Ticks the area waits before it acts. */
    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * After its wait time the area acts for its duration: every {@value #HIT_INTERVAL} ticks, starting at once, it hurts
     * the living entities whose box lies within its radius of its position (not its owner) by its damage, dealt by its
     * owner; its radius changes each tick and with each hit. It goes when its duration is over or its radius is spent.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || f_19797_ <= waitTime) {
            return;
        }
        int active = f_19797_ - waitTime - 1;
        if (active >= duration || radius <= 0.0F) {
            m_146870_();
            return;
        }
        if (active % HIT_INTERVAL == 0 && damage > 0.0F) {
            Vec3 centre = m_20182_();
            for (LivingEntity target : m_9236_().m_45976_(LivingEntity.class, new AABB(centre, centre).m_82400_(radius))) {
                if (target.m_6084_() && target != owner && target.m_20191_().m_272282_(centre) <= radius * radius
                        && target.m_6469_(owner != null ? m_269291_().m_269333_(owner) : m_269291_().m_269548_(), damage)) {
                    radius += radiusOnUse;
                }
            }
        }
        radius += radiusPerTick;
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag compound) {
    }

    protected void m_7380_(CompoundTag compound) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }
}
