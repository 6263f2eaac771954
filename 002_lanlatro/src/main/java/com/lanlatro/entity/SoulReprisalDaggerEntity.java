/*
 * Steers a spell dagger without physics. After six updates it flies at a chosen living target's
 * center, or circles the owner when nothing qualifies. Hits are found by sweeping the path between
 * the positions before and after the parent update. Each damaging hit is recorded in this dagger's
 * own set and in the castHits and lastHits maps from setCastBudget. Several daggers holding the
 * same maps therefore share per-target limits, and canAttack gates both target choice and hits.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.ThrownPhantomDaggerEntity;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SoulReprisalDaggerEntity
        extends ThrownPhantomDaggerEntity {

    public SoulReprisalDaggerEntity(EntityType<? extends ThrownPhantomDaggerEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Damage and lifetime are synced entity data. Until the setters run, damage is 0 and lifetime
     * is 112.
     */
    private static final EntityDataAccessor<Float> SPELL_DAMAGE =
            SynchedEntityData.m_135353_(SoulReprisalDaggerEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME_TICKS =
            SynchedEntityData.m_135353_(SoulReprisalDaggerEntity.class, EntityDataSerializers.f_135028_);

    private final Set<UUID> hitEntities = new HashSet<>();
    /**
     * setCastBudget replaces these maps by reference, so updates made here are seen by whoever
     * else holds them.
     */
    private Map<UUID, Integer> castHits = new HashMap<>();
    private Map<UUID, Long> lastHits = new HashMap<>();
    private LivingEntity attackTarget;
    private int passTicks;

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SPELL_DAMAGE, 0.0f);
        this.f_19804_.m_135372_(LIFETIME_TICKS, 112);
    }

    public void setSpellDamage(float v) {
        this.f_19804_.m_135381_(SPELL_DAMAGE, Float.valueOf(v));
    }

    public void setLifetimeTicks(int ticks) {
        this.f_19804_.m_135381_(LIFETIME_TICKS, Integer.valueOf(ticks));
    }

    public void setCastBudget(Map<UUID, Integer> hits, Map<UUID, Long> hitTicks) {
        this.castHits = hits;
        this.lastHits = hitTicks;
    }

    /**
     * A target must be within squared distance 100 of the owner and pass the owner's m_142582_.
     * m_7307_ must be false in both directions, with no friendly fire between owner and target.
     * Counting limits apply too: this dagger hits at most 32 entities, a shared budget tracks at
     * most 64 targets and allows 2 hits each, and m_46467_ must have advanced 10 since the last
     * hit. A target with no entry counts from -100, so its first hit is never held back by that
     * wait.
     */
    private boolean canAttack(LivingEntity entity) {
        Entity raw = m_19749_();
        return raw instanceof LivingEntity livingOwner
                && livingOwner.m_6084_()
                && entity.m_6084_()
                && entity != raw
                && !entity.m_5833_()
                && !entity.m_7307_(raw)
                && !raw.m_7307_(entity)
                && !DamageSources.isFriendlyFireBetween(raw, entity)
                && raw.m_20280_(entity) <= 100.0
                && livingOwner.m_142582_(entity)
                && !hitEntities.contains(entity.m_20148_())
                && (hitEntities.size() < 32)
                && (castHits.containsKey(entity.m_20148_()) || castHits.size() < 64)
                && castHits.getOrDefault(entity.m_20148_(), 0) < 2
                && m_9236_().m_46467_() - lastHits.getOrDefault(entity.m_20148_(), -100L) >= 10L;
    }

    @Override
    public void m_8119_() {
        Vec3 previous = m_20182_();
        if (!m_9236_().f_46443_) {
            if (!(m_19749_() instanceof LivingEntity owner) || !owner.m_6084_() || owner.m_9236_() != m_9236_()) {
                m_146870_();
                return;
            }
            setNoPhysics(true);
            m_20242_(true);
            // For the first six updates the dagger keeps its launch motion. After each hit,
            // passTicks keeps its current velocity for three updates so it flies through the
            // target.
            if (f_19797_ >= 6) {
                if (passTicks > 0) {
                    passTicks--;
                } else {
                    if (attackTarget != null && !canAttack(attackTarget)) {
                        attackTarget = null;
                    }
                    // Searches happen only when (f_19797_ + id) % 4 is 0, which spreads the
                    // searches of different daggers over different updates. Candidates are sorted
                    // nearest the owner first, and the pick is id mod min(count, 12). For example,
                    // id 17 with 5 candidates takes index 2.
                    if (attackTarget == null && ((f_19797_ + m_19879_()) % 4 == 0)) {
                        List<LivingEntity> targets = m_9236_().m_6443_(LivingEntity.class, owner.m_20191_().m_82400_(10.0), this::canAttack);
                        targets.sort(Comparator.<LivingEntity>comparingDouble(owner::m_20280_));
                        attackTarget = targets.isEmpty() ? null : targets.get(Math.floorMod(m_19879_(), Math.min(targets.size(), 12)));
                    }
                    if (attackTarget != null) {
                        Vec3 toTarget = attackTarget.m_20191_().m_82399_().m_82546_(m_20182_());
                        // Speed is the distance plus 0.25, capped at 1.35, so the dagger slows
                        // near the target; 0.5 away gives 0.75.
                        m_20256_(toTarget.m_82541_().m_82490_(Math.min(1.35, toTarget.m_82553_() + 0.25)));
                    } else {
                        // With no target, the dagger closes a quarter of the gap each update
                        // toward a point 1.6 from the owner and 1.2 above its feet. The phase of
                        // that circle is offset by the entity id.
                        Vec3 center = owner.m_20182_().m_82520_(0.0, 1.0, 0.0);
                        double angle = f_19797_ * 0.16 + m_19879_();
                        Vec3 orbit = center.m_82520_(Math.cos(angle) * 1.6, 0.2, Math.sin(angle) * 1.6);
                        m_20256_(orbit.m_82546_(m_20182_()).m_82490_(0.25));
                    }
                }
            }
        }
        super.m_8119_();
        // Hits are checked only after the parent has moved the dagger, and never during the first
        // six updates or once the dagger is removed.
        if (m_9236_().f_46443_ || m_213877_() || f_19797_ <= 6) {
            return;
        }
        Vec3 current = m_20182_();
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, new AABB(previous, current).m_82400_(0.6), this::canAttack)) {
            AABB box = target.m_20191_().m_82400_(0.4);
            // A target counts only if the previous position is inside its inflated box or the
            // segment to the current position crosses it. This keeps fast movement between updates
            // from skipping a target.
            if (!canAttack(target) || !box.m_82390_(previous) && box.m_82371_(previous, current).isEmpty()) {
                continue;
            }
            if (DamageSources.applyDamage(target, getDamage(), ModSpells.SOUL_REPRISAL.get().getDamageSource(this, m_19749_()))) {
                hitEntities.add(target.m_20148_());
                castHits.merge(target.m_20148_(), 1, Integer::sum);
                lastHits.put(target.m_20148_(), m_9236_().m_46467_());
                attackTarget = null;
                passTicks = 3;
            }
        }
    }

    /**
     * Empty, so collision handled by the parent does nothing; damage comes only from the sweep in
     * the update.
     */
    @Override
    protected void m_5790_(EntityHitResult r) {
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    public int getLessLifeTicks() {
        // With the default lifetime of 112, this gives getReturnTick() minus 12.
        return Math.round(100.0f + getReturnTick() - this.f_19804_.m_135370_(LIFETIME_TICKS).intValue());
    }

    protected float getDamage() {
        return this.f_19804_.m_135370_(SPELL_DAMAGE);
    }
}
