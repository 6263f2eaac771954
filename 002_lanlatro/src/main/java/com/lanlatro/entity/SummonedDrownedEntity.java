/*
 * Turns a Drowned into a spell summon whose targeting serves its owner and whose lifecycle reports
 * to the summon helpers. Goal setup keeps what super.m_8099_ adds to f_21345_ but refills f_21346_
 * with owner-driven target goals. getSummoner resolves the owner through SummonManager for those
 * goals and for melee attribution.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import io.redspace.ironsspellbooks.entity.mobs.goals.GenericFollowOwnerGoal;
import io.redspace.ironsspellbooks.entity.mobs.goals.GenericOwnerHurtByTargetGoal;
import io.redspace.ironsspellbooks.entity.mobs.goals.GenericOwnerHurtTargetGoal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.level.Level;

public class SummonedDrownedEntity extends Drowned implements IMagicSummon {
    public SummonedDrownedEntity(EntityType<? extends Drowned> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void m_8099_() {
        super.m_8099_();
        // Removes every entry from f_21346_, so only the two goals added below choose targets.
        this.f_21346_.m_262460_(goal -> true);
        // Added after the inherited goals, whose target goals are cleared first. The target goal at
        // priority 1 outranks the one at priority 2.
        this.f_21345_.m_25352_(3, new GenericFollowOwnerGoal(this, this::getSummoner, 1.1D, 10.0F, 2.0F, false, 25.0F));
        this.f_21346_.m_25352_(1, new GenericOwnerHurtByTargetGoal(this, this::getSummoner));
        this.f_21346_.m_25352_(2, new GenericOwnerHurtTargetGoal(this, this::getSummoner));
    }

    @Override
    public LivingEntity getSummoner() {
        var owner = SummonManager.getOwner(this);
        // A non-living or absent owner becomes null, which m_7327_ treats as the summon attacking
        // on its own behalf.
        return owner instanceof LivingEntity living ? living : null;
    }

    @Override
    public void onUnSummon() {
        this.m_146870_();
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Entities the summon helper counts as allies count as allied before the inherited rules
        // are consulted.
        return this.isAlliedHelper(entity) || super.m_7307_(entity);
    }

    @Override
    public boolean m_7327_(Entity target) {
        LivingEntity summoner = getSummoner();
        Entity attacker = summoner != null ? summoner : this;
        // Melee damage is the attribute value alone, dealt through the Summon Drowned damage
        // source with the summoner as attacker, or this entity when there is none.
        float damage = (float) this.m_21133_(Attributes.f_22281_);

        return DamageSources.applyDamage(target, damage,
                ModSpells.SUMMON_DROWNED.get().getDamageSource(this, attacker));
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The helper runs before the inherited death handling.
        this.onDeathHelper();
        super.m_6667_(source);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Removal completes first, then the summon helper is told, for every removal reason.
        super.m_142687_(reason);
        this.onRemovedHelper(this);
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    @Override
    protected boolean m_6125_() {
        return false;
    }
}
