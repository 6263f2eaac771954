/*
 * Spear projectile that, on the server, puts Electrocuted on a living entity it hits and, unless
 * setSpawnCloud(false) was called, leaves a lightning area effect and a lightning storm at the
 * impact point before discarding itself. Entity hits and block hits both go through
 * spawnLightningCloud, which reads the shouldSpawnCloud flag and the area radius, area damage and
 * HP damage values held by the parent spear.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import com.lanlatro.registries.ModMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lightning spear that applies Electrocuted on hit and can optionally spawn
 * a lightning cloud and storm where it lands.
 */
public class SpellLightningSpearEntity extends Lightning_Spear_Entity {

    /**
     * Returning false for these two types stops the spear from colliding with lightning clouds and
     * storms; every other target falls back to the parent's rule.
     */
    @Override
    protected boolean m_5603_(Entity pTarget) {
        // Pass through lightning storms and area effects
        if (pTarget instanceof Lightning_Storm_Entity ||
            pTarget instanceof Lightning_Area_Effect_Entity) {
            return false;
        }
        return super.m_5603_(pTarget);
    }

    /**
     * Defaults to true, so a spear built by either constructor spawns the cloud unless
     * setSpawnCloud(false) is called before it hits.
     */
    private boolean shouldSpawnCloud = true;

    public SpellLightningSpearEntity(EntityType<? extends Lightning_Spear_Entity> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    public SpellLightningSpearEntity(EntityType<? extends Lightning_Spear_Entity> pEntityType, LivingEntity pShooter, double pPosX, double pPosY, double pPosZ, Vec3 direction, float pDamage, Level pLevel) {
        super(pEntityType, pShooter, pPosX, pPosY, pPosZ, direction, pDamage, pLevel);
    }

    public void setSpawnCloud(boolean shouldSpawn) {
        this.shouldSpawnCloud = shouldSpawn;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);

        // Effects, spawning and discarding happen only when the level is not client side.
        if (!this.m_9236_().f_46443_) {
            if (result.m_82443_() instanceof LivingEntity livingTarget) {
                // Electrocuted lasts 100 ticks at amplifier 0, with the ambient, visible and
                // show-icon flags all set.
                livingTarget.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 100, 0, true, true, true));
            }

            if (this.shouldSpawnCloud) {
                Entity target = result.m_82443_();
                // The cloud is centred on the hit entity's own position, not on the exact point
                // where the spear struck.
                spawnLightningCloud(target.m_20185_(), target.m_20186_(), target.m_20189_());
            }

            this.m_146870_(); // discard
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Unlike entity hits, block hits do not call the parent's handler first.
        if (!this.m_9236_().f_46443_) {
            if (this.shouldSpawnCloud) {
                BlockPos pos = result.m_82425_();
                double spawnY = result.m_82450_().f_82480_;
                // On a top face the cloud sits on the block's upper surface: a hit on a block at
                // y=64 gives spawnY 65.0. Side and bottom faces keep the exact hit y.
                if (result.m_82434_() == Direction.UP) {
                    spawnY = pos.m_123342_() + 1.0;
                }
                spawnLightningCloud(result.m_82450_().f_82479_, spawnY, result.m_82450_().f_82481_);
            }
            this.m_146870_(); // discard
        }
    }

    @Override
    public void m_6043_() {
        // Skip the despawn check on peaceful
        if (this.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            return;
        }
        super.m_6043_();
    }

    private void spawnLightningCloud(double x, double y, double z) {
        // Prevent duplication if a cloud is already at this location
        if (!this.m_9236_().m_45976_(Lightning_Area_Effect_Entity.class, new AABB(x - 0.5, y - 0.5, z - 0.5, x + 0.5, y + 0.5, z + 0.5)).isEmpty()) {
            return;
        }

        Lightning_Area_Effect_Entity areaEffectCloud = new Lightning_Area_Effect_Entity(this.m_9236_(), x, y, z);
        areaEffectCloud.setRadius(this.getAreaRadius());

        // A missing or non-living owner leaves the cloud unowned and passes null to the storm.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        if (owner != null) {
            areaEffectCloud.setOwner(owner);
        }

        areaEffectCloud.setRadiusOnUse(-1.0F);
        areaEffectCloud.setDamage(this.getAreaDamage());
        areaEffectCloud.setWaitTime(12);
        // The cloud's default duration is halved, and the shrink rate on the next line is derived
        // from this halved value.
        areaEffectCloud.setDuration(areaEffectCloud.getDuration() / 2);
        // The radius shrinks linearly to zero over that duration: radius 3 over 100 ticks gives
        // -0.03 per tick.
        areaEffectCloud.setRadiusPerTick(-areaEffectCloud.getRadius() / (float) areaEffectCloud.getDuration());
        this.m_9236_().m_7967_(areaEffectCloud);

        // Also spawn the storm
        Lightning_Storm_Entity lightningStorm = new Lightning_Storm_Entity(this.m_9236_(), x, y, z, this.m_146908_(), -5, this.getAreaDamage(), this.getHpDamage(), owner, 2.0F);
        this.m_9236_().m_7967_(lightningStorm);
    }
}
