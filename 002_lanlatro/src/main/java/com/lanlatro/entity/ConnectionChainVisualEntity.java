/*
 * Keeps a helper entity at the midpoint between two living entities and removes it when their
 * pairing ends. The two targets are stored as synced runtime entity ids, so client and server can
 * both resolve them each tick. On either side, a tick discards the entity if a target cannot be
 * resolved or has died; otherwise it moves the entity to the midpoint of the two bounding-box
 * centers. The server also discards it once isStillLinked finds the pair no longer mutually
 * shackled. matches lets callers find an existing entity for a pair given in either order.
 */
package com.lanlatro.entity;

import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.capabilities.ConnectionLinkData;
import com.lanlatro.registries.ModEntityTypes;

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

public class ConnectionChainVisualEntity extends Entity {
    private static final EntityDataAccessor<Integer> FIRST_TARGET_ID =
            SynchedEntityData.m_135353_(ConnectionChainVisualEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SECOND_TARGET_ID =
            SynchedEntityData.m_135353_(ConnectionChainVisualEntity.class, EntityDataSerializers.f_135028_);

    public ConnectionChainVisualEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    /**
     * Both targets must be non-null, since their ids are read right away.
     */
    public ConnectionChainVisualEntity(Level level, LivingEntity firstTarget, LivingEntity secondTarget) {
        this(ModEntityTypes.CONNECTION_CHAIN_VISUAL.get(), level);
        this.setTargets(firstTarget, secondTarget);
        // Sets the position before the entity is added, so it spawns at the midpoint.
        this.updateMidpoint(firstTarget, secondTarget);
    }

    public void setTargets(LivingEntity firstTarget, LivingEntity secondTarget) {
        this.f_19804_.m_135381_(FIRST_TARGET_ID, firstTarget.m_19879_());
        this.f_19804_.m_135381_(SECOND_TARGET_ID, secondTarget.m_19879_());
    }

    public LivingEntity getFirstTarget() {
        // Resolves the id in the current level; a missing or non-living entity gives null.
        Entity entity = this.m_9236_().m_6815_(this.f_19804_.m_135370_(FIRST_TARGET_ID));
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public LivingEntity getSecondTarget() {
        Entity entity = this.m_9236_().m_6815_(this.f_19804_.m_135370_(SECOND_TARGET_ID));
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public boolean matches(LivingEntity firstTarget, LivingEntity secondTarget) {
        int firstId = this.f_19804_.m_135370_(FIRST_TARGET_ID);
        int secondId = this.f_19804_.m_135370_(SECOND_TARGET_ID);
        // Order-independent: (a, b) and (b, a) both match.
        return (firstTarget.m_19879_() == firstId && secondTarget.m_19879_() == secondId)
                || (firstTarget.m_19879_() == secondId && secondTarget.m_19879_() == firstId);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        LivingEntity firstTarget = this.getFirstTarget();
        LivingEntity secondTarget = this.getSecondTarget();

        // Runs on both client and server; a lost or dead target removes the entity at once.
        if (firstTarget == null || secondTarget == null || !firstTarget.m_6084_() || !secondTarget.m_6084_()) {
            this.m_146870_();
            return;
        }

        // Follows moving targets by recomputing the midpoint every tick.
        this.updateMidpoint(firstTarget, secondTarget);

        // Link data is checked only on the server.
        if (!this.m_9236_().f_46443_ && !this.isStillLinked(firstTarget, secondTarget)) {
            this.m_146870_();
        }
    }

    private void updateMidpoint(LivingEntity firstTarget, LivingEntity secondTarget) {
        Vec3 firstCenter = firstTarget.m_20191_().m_82399_();
        Vec3 secondCenter = secondTarget.m_20191_().m_82399_();
        // Interpolates halfway between the centers; (0,64,0) and (4,66,0) give (2,65,0).
        Vec3 midpoint = firstCenter.m_165921_(secondCenter, 0.5D);
        this.m_6034_(midpoint.f_82479_, midpoint.f_82480_, midpoint.f_82481_);
    }

    private boolean isStillLinked(LivingEntity firstTarget, LivingEntity secondTarget) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            // The client cannot read link data here, so it reports linked and leaves removal to
            // the server.
            return true;
        }

        ConnectionLinkData.LinkEntry firstLink = ConnectionDataHelper.getLinkData(firstTarget).getLink(ConnectionKind.SHACKLED);
        ConnectionLinkData.LinkEntry secondLink = ConnectionDataHelper.getLinkData(secondTarget).getLink(ConnectionKind.SHACKLED);
        long gameTime = serverLevel.m_46467_();

        // Both targets need an active shackle entry at the current game time, of the same
        // restraining kind, each naming the other's UUID as its partner. Any missing, inactive or
        // one-sided link ends the chain.
        return firstLink != null
                && secondLink != null
                && firstLink.getKind().isRestraining()
                && secondLink.getKind() == firstLink.getKind()
                && firstLink.isActive(gameTime)
                && secondLink.isActive(gameTime)
                && secondTarget.m_20148_().equals(firstLink.getPartnerUuid())
                && firstTarget.m_20148_().equals(secondLink.getPartnerUuid());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(FIRST_TARGET_ID, -1);
        this.f_19804_.m_135372_(SECOND_TARGET_ID, -1);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Ids are overwritten only when present. They are runtime ids: if they no longer resolve
        // to living entities, the next tick discards this entity.
        if (compound.m_128441_("FirstTargetId")) {
            this.f_19804_.m_135381_(FIRST_TARGET_ID, compound.m_128451_("FirstTargetId"));
        }
        if (compound.m_128441_("SecondTargetId")) {
            this.f_19804_.m_135381_(SECOND_TARGET_ID, compound.m_128451_("SecondTargetId"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("FirstTargetId", this.f_19804_.m_135370_(FIRST_TARGET_ID));
        compound.m_128405_("SecondTargetId", this.f_19804_.m_135370_(SECOND_TARGET_ID));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
