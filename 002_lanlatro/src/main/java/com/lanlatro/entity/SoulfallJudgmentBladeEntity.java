/*
 * Turns a legendary-monsters falling soul blade into a spell damage source. While AnimationTicks
 * is between 2 and 18, the blade tries to damage every living entity in its box, inflated by 0.55,
 * 0.5 and 0.55. Each attempt must pass the controller's canBladeHit, and each landed hit is
 * reported through recordBladeHit. hitTargets stops one blade from damaging the same entity twice.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.AnimatedEntity.FallingSoulBladeEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulfallJudgmentBladeEntity extends FallingSoulBladeEntity implements IronSpellDamageEntity {
    private final Set<UUID> hitTargets = new HashSet<>();
    private final SoulfallJudgmentControllerEntity controller;

    public SoulfallJudgmentBladeEntity(
            Level level,
            double x,
            double y,
            double z,
            float yRot,
            int spawnDelay,
            LivingEntity owner,
            float damage,
            boolean redSoul,
            SoulfallJudgmentControllerEntity controller
    ) {
        super(level, x, y, z, yRot, -9, owner, damage, redSoul);
        this.controller = controller;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        if (AnimationTicks >= 2 && AnimationTicks <= 18) {
            for (LivingEntity target : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(0.55, 0.5, 0.55))) {
                // The returned flag is not used; all the gating and record keeping happen inside
                // somake$applySpellDamage.
                this.somake$applySpellDamage(target, getDamage());
            }
        }
    }

    @Override
    public boolean somake$applySpellDamage(LivingEntity target, float amount) {
        LivingEntity owner = getCaster();
        if (m_9236_().f_46443_
                || AnimationTicks < 2
                || AnimationTicks > 18
                || owner == null
                || !owner.m_6084_()
                || owner.m_9236_() != m_9236_()
                || !target.m_6084_()
                || target.m_5833_()
                || target == owner
                || owner.m_7307_(target)
                || target.m_7307_(owner)
                || !owner.m_142582_(target)
                || hitTargets.contains(target.m_20148_())
                || !controller.canBladeHit(target)) {
            return false;
        }
        // A target is recorded only when applyDamage reports success. A hit that was refused can
        // be tried again on a later update while the window is still open.
        if (DamageSources.applyDamage(
                target,
                getDamage(),
                ModSpells.SOULFALL_JUDGMENT.get().getDamageSource(this, owner)
        )) {
            hitTargets.add(target.m_20148_());
            controller.recordBladeHit(target);
        }
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
