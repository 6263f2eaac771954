/*
 * Defines a stationary, physics-free zone entity that damages living entities standing inside a
 * polygon of stored points. On the server, its tick spawns the outline visuals once on tick 1,
 * pulses damage every DAMAGE_INTERVAL ticks, and discards the zone once the tick count reaches
 * lifetime. The points, owner UUID, lifetime and per-pulse damage come from the second constructor
 * or from saved data. Both paths recompute the entity position as the average of the points. Each
 * damage pulse uses buildBounds as a coarse entity query and then isInsidePolygonXZ as the exact
 * test.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BloodmarkZoneEntity extends Entity {
    /**
     * Ticks between damage pulses. With lifetime 60, pulses land on ticks 10, 20 … 60, six in all,
     * because on the same tick the pulse runs before the discard check.
     */
    private static final int DAMAGE_INTERVAL = 10;

    /**
     * Polygon corners in order: each point and the next one, plus the last back to the first, form
     * the edges. With fewer than four points, both visuals and damage are skipped.
     */
    private final List<Vec3> points = new ArrayList<>();
    /**
     * Only the UUID is kept, so the owner is looked up again on every pulse and comes back null if
     * no living entity with that UUID is found in this level.
     */
    private UUID ownerUuid;
    private int lifetime;
    private float damagePerPulse;

    public BloodmarkZoneEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // Turns off physics so the zone is not pushed around by collisions.
        this.f_19794_ = true;
    }

    public BloodmarkZoneEntity(Level level, LivingEntity owner, List<Vec3> points, int lifetime, float damagePerPulse) {
        this(ModEntityTypes.BLOODMARK_ZONE.get(), level);
        // A null owner leaves ownerUuid null: no one is spared, and the zone itself becomes the
        // attacker in the damage source.
        this.ownerUuid = owner != null ? owner.m_20148_() : null;
        this.points.addAll(points);
        this.lifetime = lifetime;
        this.damagePerPulse = damagePerPulse;
        // Places the entity at the mean of the points; corners (0,64,0), (4,64,0), (4,64,4) and
        // (0,64,4) give (2,64,2).
        updateCenter();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below is server-only; the client copy runs only the base tick.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The counter is 1 on the first tick after spawning because the base tick has already
        // advanced it, so the outline is built exactly once.
        if (this.f_19797_ == 1) {
            spawnBoundaryVisuals(serverLevel);
        }

        if (this.f_19797_ % DAMAGE_INTERVAL == 0) {
            pulseDamage(serverLevel);
        }

        if (this.f_19797_ >= this.lifetime) {
            this.m_146870_();
        }
    }

    private void spawnBoundaryVisuals(ServerLevel serverLevel) {
        if (this.points.size() < 4) {
            return;
        }

        // Discards any marker entities already inside this zone's bounds, widened by 1.5, before
        // placing fresh ones at each corner.
        clearExistingMarkers(serverLevel);

        for (int i = 0; i < this.points.size(); i++) {
            Vec3 start = this.points.get(i);
            // The modulo wraps the last point back to the first, closing the outline. Each trace
            // outlives the zone by 10 ticks.
            Vec3 end = this.points.get((i + 1) % this.points.size());
            serverLevel.m_7967_(new BloodmarkTraceEntity(serverLevel, start, end, this.lifetime + 10));
        }

        for (Vec3 point : this.points) {
            serverLevel.m_7967_(new BloodmarkMarkerEntity(serverLevel, point.f_82479_, point.f_82480_, point.f_82481_, this.lifetime));
        }
    }

    private void clearExistingMarkers(ServerLevel serverLevel) {
        AABB area = buildBounds().m_82377_(1.5D, 1.5D, 1.5D);
        List<BloodmarkMarkerEntity> markers = serverLevel.m_45976_(BloodmarkMarkerEntity.class, area);
        for (BloodmarkMarkerEntity marker : markers) {
            marker.m_146870_();
        }
    }

    private void pulseDamage(ServerLevel serverLevel) {
        if (this.points.size() < 4) {
            return;
        }

        LivingEntity owner = getOwnerEntity(serverLevel);
        // The box is only a broad filter; the polygon test below drops entities that fall in its
        // corners but lie outside the shape.
        AABB area = buildBounds();
        List<LivingEntity> targets = serverLevel.m_45976_(LivingEntity.class, area);

        for (LivingEntity target : targets) {
            // The owner and anything allied with it are skipped; with no owner found, every living
            // entity inside is a target.
            if (owner != null && (target == owner || target.m_7307_(owner))) {
                continue;
            }

            // Uses the entity's feet position, so only where it stands on the XZ plane matters;
            // the box already limits the height.
            if (!isInsidePolygonXZ(target.m_20182_())) {
                continue;
            }

            // When the owner is absent, the zone itself is passed as the attacker.
            DamageSources.applyDamage(
                    target,
                    this.damagePerPulse,
                    ModSpells.BLOODMARK.get().getDamageSource(this, owner != null ? owner : this)
            );
            spawnHitVfx(serverLevel, target);
        }
    }

    private void spawnHitVfx(ServerLevel serverLevel, LivingEntity target) {
        double x = target.m_20185_();
        // Effects are centered half the target's height above its feet.
        double y = target.m_20186_() + target.m_20206_() * 0.5F;
        double z = target.m_20189_();

        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, x, y, z, 16, 0.25D, 0.35D, 0.25D, 0.04D, true);
        serverLevel.m_8767_(new BlastwaveParticleOptions(0.82F, 0.12F, 0.16F, 0.75F), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    private LivingEntity getOwnerEntity(ServerLevel level) {
        if (this.ownerUuid == null) {
            return null;
        }
        Entity entity = level.m_8791_(this.ownerUuid);
        // A UUID that resolves to a non-living entity is treated as having no owner.
        return entity instanceof LivingEntity living ? living : null;
    }

    private AABB buildBounds() {
        // Starting from the infinities lets the first point set every bound. Both callers only
        // reach this method with at least four points.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        for (Vec3 point : this.points) {
            minX = Math.min(minX, point.f_82479_);
            minY = Math.min(minY, point.f_82480_);
            minZ = Math.min(minZ, point.f_82481_);
            maxX = Math.max(maxX, point.f_82479_);
            maxY = Math.max(maxY, point.f_82480_);
            maxZ = Math.max(maxZ, point.f_82481_);
        }

        // Extends one block below the lowest corner and three above the highest; corners at y 64
        // give a box from 63 to 67.
        return new AABB(minX, minY - 1.0D, minZ, maxX, maxY + 3.0D, maxZ);
    }

    // Even-odd ray casting test against the polygon projected onto the XZ plane.
    private boolean isInsidePolygonXZ(Vec3 point) {
        boolean inside = false;
        double x = point.f_82479_;
        double z = point.f_82481_;

        // j trails i by one index and starts at the last point, so each pass tests the edge
        // between neighbouring points, including the closing edge.
        for (int i = 0, j = this.points.size() - 1; i < this.points.size(); j = i++) {
            Vec3 pi = this.points.get(i);
            Vec3 pj = this.points.get(j);
            // An edge counts only if it straddles the point's z; its crossing x at that z must
            // then lie to the right of the point. Example: for a square with corners 0 and 4, the
            // point (2,2) is straddled only by the x=0 and x=4 edges, and only the x=4 crossing is
            // to its right, so a single flip gives inside.
            boolean intersect = ((pi.f_82481_ > z) != (pj.f_82481_ > z))
                    && (x < (pj.f_82479_ - pi.f_82479_) * (z - pi.f_82481_) / ((pj.f_82481_ - pi.f_82481_) + 1.0E-7D) + pi.f_82479_);
            if (intersect) {
                inside = !inside;
            }
        }

        return inside;
    }

    private void updateCenter() {
        // With no points the position is left unchanged.
        if (this.points.isEmpty()) {
            return;
        }

        Vec3 sum = Vec3.f_82478_;
        for (Vec3 point : this.points) {
            sum = sum.m_82549_(point);
        }

        Vec3 center = sum.m_82490_(1.0D / this.points.size());
        this.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        this.points.clear();
        // After the list is cleared, points are read back as Point0 up to Point(count-1), in the
        // order they were written; a missing PointCount reads as 0 and yields an empty polygon.
        int pointCount = compound.m_128451_("PointCount");
        for (int i = 0; i < pointCount; i++) {
            CompoundTag pointTag = compound.m_128469_("Point" + i);
            this.points.add(new Vec3(pointTag.m_128459_("X"), pointTag.m_128459_("Y"), pointTag.m_128459_("Z")));
        }
        // Owner is optional; without it the zone runs ownerless.
        this.ownerUuid = compound.m_128403_("Owner") ? compound.m_128342_("Owner") : null;
        this.lifetime = compound.m_128451_("Lifetime");
        this.damagePerPulse = compound.m_128457_("DamagePerPulse");
        updateCenter();
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        // Each point gets its own compound keyed by its index, so the order, and with it the
        // polygon's edges, survives a reload.
        compound.m_128405_("PointCount", this.points.size());
        for (int i = 0; i < this.points.size(); i++) {
            Vec3 point = this.points.get(i);
            CompoundTag pointTag = new CompoundTag();
            pointTag.m_128347_("X", point.f_82479_);
            pointTag.m_128347_("Y", point.f_82480_);
            pointTag.m_128347_("Z", point.f_82481_);
            compound.m_128365_("Point" + i, pointTag);
        }
        if (this.ownerUuid != null) {
            compound.m_128362_("Owner", this.ownerUuid);
        }
        compound.m_128405_("Lifetime", this.lifetime);
        compound.m_128350_("DamagePerPulse", this.damagePerPulse);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
