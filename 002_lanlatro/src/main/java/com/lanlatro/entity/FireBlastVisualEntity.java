/*
 * Holds a short-lived visual beam. The server builds it from a start and end point, keeping the
 * beam's length and unit direction. The spawn packet carries these along with two element flags,
 * which readSpawnData restores on the client. On each update it only calls m_146870_ once f_19797_
 * exceeds LIFETIME, and it reads and writes no NBT.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public class FireBlastVisualEntity extends Entity implements IEntityAdditionalSpawnData {

    /**
     * m_146870_ runs when f_19797_ passes 8.
     */
    public static final int LIFETIME = 8;

    /**
     * The beam length in blocks. It crosses the network in tenths, truncated, so 3.47 arrives as
     * 3.4.
     */
    public float distance;

    /**
     * A unit vector from start to end. The +Z default stays until the beam constructor or spawn
     * data replaces it.
     */
    private Vec3 direction = new Vec3(0, 0, 1);

    /**
     * The soul and infernal flags are independent booleans, so both can be true at once.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE =
            SynchedEntityData.m_135353_(FireBlastVisualEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE =
            SynchedEntityData.m_135353_(FireBlastVisualEntity.class, EntityDataSerializers.f_135035_);

    public FireBlastVisualEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public FireBlastVisualEntity(Level level, Vec3 start, Vec3 end, LivingEntity owner) {
        super(ModEntityTypes.FIRE_BLAST_VISUAL_ENTITY.get(), level);
        this.m_146884_(start);

        this.distance = (float) start.m_82554_(end);
        this.direction = end.m_82546_(start).m_82541_();

        // The rotation is copied from the owner, so the owner must not be null.
        this.m_19915_(owner.m_146908_(), owner.m_146909_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_IS_SOUL_FIRE, false);
        this.f_19804_.m_135372_(DATA_IS_INFERNAL_FIRE, false);
    }

    public void setIsSoulFire(boolean value) {
        this.f_19804_.m_135381_(DATA_IS_SOUL_FIRE, value);
    }

    public boolean isSoulFire() {
        return this.f_19804_.m_135370_(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean value) {
        this.f_19804_.m_135381_(DATA_IS_INFERNAL_FIRE, value);
    }

    public boolean isInfernalFire() {
        return this.f_19804_.m_135370_(DATA_IS_INFERNAL_FIRE);
    }

    public Vec3 getBeamDirection() {
        return direction;
    }

    @Override
    public void m_8119_() {
        if (this.f_19797_ > LIFETIME) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6783_(double distance) {
        return true;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    /**
     * The write order must match readSpawnData exactly: the length as an int, three direction
     * doubles, then the soul and infernal booleans.
     */
    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.writeInt((int) (this.distance * 10));
        buffer.writeDouble(this.direction.f_82479_);
        buffer.writeDouble(this.direction.f_82480_);
        buffer.writeDouble(this.direction.f_82481_);
        buffer.writeBoolean(isSoulFire());
        buffer.writeBoolean(isInfernalFire());
    }

    @Override
    public void readSpawnData(FriendlyByteBuf additionalData) {
        // Undoes the ×10 scaling. The direction read next is normalized again after decoding.
        this.distance = additionalData.readInt() / 10F;
        this.direction = new Vec3(
                additionalData.readDouble(),
                additionalData.readDouble(),
                additionalData.readDouble()
        ).m_82541_();

        this.setIsSoulFire(additionalData.readBoolean());
        this.setIsInfernalFire(additionalData.readBoolean());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
