/*
 * Marks a spot with a pulsing blood effect for a set number of updates. On the server, every
 * m_8119_ call emits blood particles, and a ring on every fourth value of f_19797_. Particle
 * count, spread and ring size all follow a sine-based phase. The marker discards itself once
 * f_19797_ reaches lifetime, which is its only state and is saved under "Lifetime".
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class BloodmarkMarkerEntity extends Entity {
    /**
     * Number of updates before removal. It is set by the placing constructor or by NBT, and is 0
     * for instances made only through the type factory.
     */
    private int lifetime;

    public BloodmarkMarkerEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    public BloodmarkMarkerEntity(Level level, double x, double y, double z, int lifetime) {
        this(ModEntityTypes.BLOODMARK_MARKER.get(), level);
        this.m_6034_(x, y, z);
        this.lifetime = lifetime;
    }

    @Override
    protected void m_8097_() {
        // No synced data required.
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Particles are sent only from the server level.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            spawnPulse(serverLevel);
        }

        // Because f_19797_ is compared with >=, a lifetime of 0 or less ends the marker on its
        // first call.
        if (this.f_19797_ >= this.lifetime) {
            this.m_146870_();
        }
    }

    private void spawnPulse(ServerLevel serverLevel) {
        // Maps the sine of f_19797_ × 0.35 from the range -1..1 into 0..1. For example, an
        // f_19797_ of 0 gives a phase of 0.5.
        float phase = (float) ((Math.sin(this.f_19797_ * 0.35f) + 1.0D) * 0.5D);
        // The ring appears only when the low two bits of f_19797_ are zero. Its size ranges from
        // 0.55 to 0.8 with phase; a phase of 0.5 gives 0.675.
        if ((this.f_19797_ & 3) == 0) {
            float radius = 0.55f + phase * 0.25f;
            serverLevel.m_8767_(new BlastwaveParticleOptions(0.82f, 0.12f, 0.16f, radius),
                    this.m_20185_(), this.m_20186_() + 0.03D, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        // Count ranges from 4 to 10 and horizontal spread from 0.06 to 0.14 as phase rises. A
        // phase of 0.5 gives 7 particles with a spread of 0.10.
        int count = 4 + (int) (phase * 6.0f);
        double spread = 0.06D + phase * 0.08D;
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD,
                this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), count,
                spread, 0.06D, spread, 0.01D + phase * 0.015D, true);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        this.lifetime = compound.m_128451_("Lifetime");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("Lifetime", this.lifetime);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
