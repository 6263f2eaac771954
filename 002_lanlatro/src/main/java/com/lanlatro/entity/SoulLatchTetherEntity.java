/*
 * Links an owner living entity to a target living entity and keeps itself placed between them.
 * Each tick it fills in missing owner and target references from their stored UUIDs when running
 * in a ServerLevel. It then removes itself through m_146870_ if either reference is still null or
 * fails m_6084_; otherwise it moves to the point between the two anchors. Only the UUIDs are
 * written to and read from save data, so the live references must be found again after loading.
 * The RED_SOUL flag lives in the synched data, and isRedSoul reads it.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class SoulLatchTetherEntity extends Entity
{
    /**
     * Registered once per class, so it must be set up in m_8097_ before the constructor writes it.
     */
    private static final EntityDataAccessor<Boolean> RED_SOUL = SynchedEntityData.m_135353_(SoulLatchTetherEntity.class, EntityDataSerializers.f_135035_);

    /**
     * The live reference is the one used for positioning; the UUID beside it is what gets saved
     * and lets the reference be found again.
     */
    private LivingEntity owner;
    private UUID ownerId;
    private LivingEntity target;
    private UUID targetId;

    public SoulLatchTetherEntity(EntityType<?> type, Level level)
    {
        super(type, level);
        // The constructor sets this flag on every tether, including ones built by the entity type
        // alone.
        this.f_19794_ = true;
    }

    public SoulLatchTetherEntity(Level level, LivingEntity owner, LivingEntity target, boolean redSoul)
    {
        this(ModEntityTypes.SOUL_LATCH_TETHER.get(), level);
        this.owner = owner;
        this.ownerId = owner.m_20148_();
        this.target = target;
        this.targetId = target.m_20148_();
        this.f_19804_.m_135381_(RED_SOUL, redSoul);
        // Places the tether right away so it does not sit at its default position until its first
        // tick.
        this.refreshPosition();
    }

    @Override
    protected void m_8097_()
    {
        this.f_19804_.m_135372_(RED_SOUL, false);
    }

    @Override
    protected void m_7378_(CompoundTag compound)
    {
        // A missing key leaves the field unchanged, which is null for a new tether; a null UUID is
        // never looked up.
        if (compound.m_128403_("Owner"))
        {
            this.ownerId = compound.m_128342_("Owner");
        }
        if (compound.m_128403_("Target"))
        {
            this.targetId = compound.m_128342_("Target");
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound)
    {
        if (this.ownerId != null)
        {
            compound.m_128362_("Owner", this.ownerId);
        }
        if (this.targetId != null)
        {
            compound.m_128362_("Target", this.targetId);
        }
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        this.resolveEntities();

        // Any null reference ends the tether, including one whose UUID found nothing or found a
        // non-living entity.
        if (this.owner == null || this.target == null || !this.owner.m_6084_() || !this.target.m_6084_())
        {
            this.m_146870_();
            return;
        }

        this.refreshPosition();
    }

    private void resolveEntities()
    {
        if (this.m_9236_() instanceof ServerLevel serverLevel)
        {
            // Looks up only the references that are missing, so a found entity is reused and never
            // replaced.
            if (this.owner == null && this.ownerId != null)
            {
                Entity entity = serverLevel.m_8791_(this.ownerId);
                if (entity instanceof LivingEntity livingEntity)
                {
                    this.owner = livingEntity;
                }
            }
            if (this.target == null && this.targetId != null)
            {
                Entity entity = serverLevel.m_8791_(this.targetId);
                if (entity instanceof LivingEntity livingEntity)
                {
                    this.target = livingEntity;
                }
            }
        }
    }

    private void refreshPosition()
    {
        if (this.owner == null || this.target == null)
        {
            return;
        }

        // With a factor of 0.5, anchors at y 10 and y 12 give y 11, and x and z are worked out the
        // same way.
        Vec3 midpoint = this.getOwnerAnchor().m_165921_(this.getTargetAnchor(), 0.5D);
        this.m_6034_(midpoint.f_82479_, midpoint.f_82480_, midpoint.f_82481_);
    }

    public LivingEntity getOwnerEntity()
    {
        return this.owner;
    }

    public LivingEntity getTargetEntity()
    {
        return this.target;
    }

    public Vec3 getOwnerAnchor()
    {
        // The y offset is 0.72 times the owner's m_20206_ value, so a value of 2.0 gives 1.44;
        // with no owner, the tether's own m_20182_ is returned.
        return this.owner != null ? this.owner.m_20182_().m_82520_(0.0D, this.owner.m_20206_() * 0.72D, 0.0D) : this.m_20182_();
    }

    public Vec3 getTargetAnchor()
    {
        // This uses a lower factor of 0.58, so a value of 2.0 gives 1.16.
        return this.target != null ? this.target.m_20182_().m_82520_(0.0D, this.target.m_20206_() * 0.58D, 0.0D) : this.m_20182_();
    }

    public boolean isRedSoul()
    {
        return this.f_19804_.m_135370_(RED_SOUL);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_()
    {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
