/*
 * Implements a continuous storm cast at the block the caster is looking at. Each server tick it
 * raycasts up to 32 blocks, places a cloud 8 blocks above the hit, and sends rain-cloud and rain
 * particles there. On ticks where the remaining cast duration is a multiple of 10, it applies the
 * wet effect in a box under the cloud. On multiples of 5, it launches one spear from the cloud
 * toward a jittered ground point, choosing at random between a water spear and a lightning spear
 * with area damage. The target is recomputed every tick, so the storm follows the caster's aim.
 */
package com.lanlatro.spells.aqua;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.SpellLightningSpearEntity;
import com.lanlatro.entity.SpellWaterSpearEntity;
import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThunderCloudSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "thunder_cloud");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(10)
            .setCooldownSeconds(30)
            .build();

    /**
     * Spell power, which is the damage of each spear, starts at 3 and grows by 1 per level.
     * castTime 100 bounds the continuous cast that drives onServerCastTick.
     */
    public ThunderCloudSpell() {
        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
        this.castTime = 100;
    }

    @Override
    public CastType getCastType() { return CastType.CONTINUOUS; }

    @Override
    public DefaultConfig getDefaultConfig() { return defaultConfig; }

    @Override
    public ResourceLocation getSpellResource() { return spellId; }

    @Override
    public Optional<SoundEvent> getCastStartSound() { return Optional.of(SoundEvents.f_12541_); }

    @Override
    public Optional<SoundEvent> getCastFinishSound() { return Optional.of(SoundEvents.f_12090_); }

    @Override
    public AnimationHolder getCastStartAnimation() { return SpellAnimations.CHARGE_ANIMATION; }

    /**
     * Always allows the cast, so it starts even when the look ray reaches no block.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // The ray starts at m_146892_ and extends 32 blocks along m_20154_, ignoring fluids so
        // that water does not stop it. Whatever location the result reports becomes the storm
        // centre.
        HitResult hitResult = Utils.raycastForBlock(level, entity.m_146892_(),
                entity.m_146892_().m_82549_(entity.m_20154_().m_82490_(32.0D)),
                ClipContext.Fluid.NONE);
        Vec3 targetPos = hitResult.m_82450_();
        Vec3 cloudPos = targetPos.m_82520_(0, 8, 0);

        if (level instanceof ServerLevel serverLevel) {
            // Rain-cloud particles spread ±4 horizontally and ±1 vertically around the cloud. A
            // random double in [0,1) minus 0.5, times 8, gives the ±4 range.
            for (int i = 0; i < 4; i++) {
                double particleX = cloudPos.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 8;
                double particleY = cloudPos.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 2;
                double particleZ = cloudPos.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 8;
                serverLevel.m_8767_(ModParticle.RAIN_CLOUD.get(),
                        particleX, particleY, particleZ, 1, 0, 0, 0, 0.0);
            }

            // Sends twenty rain particles per tick, within ±3 horizontally and all 0.5 below the
            // cloud.
            for (int i = 0; i < 20; i++) {
                double particleX = cloudPos.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 6;
                double particleY = cloudPos.f_82480_ - 0.5;
                double particleZ = cloudPos.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 6;
                serverLevel.m_8767_(ParticleTypes.f_123804_,
                        particleX, particleY, particleZ, 1, 0, -1, 0, 0.0);
            }

            // Tick gate example: with 100 ticks remaining, both the wet pulse and a spear fire; at
            // 95, only a spear fires. This makes wet pulses half as frequent as spears.
            if (playerMagicData.getCastDurationRemaining() % 10 == 0) {
                float wetRadius = 4.0f;
                // The box spans 4 blocks each way horizontally and from the hit height up to 10
                // above it. It therefore covers the space up to just above the cloud at +8, but
                // nothing below the hit point.
                List<Entity> entities = level.m_45933_(entity,
                        new AABB(targetPos.f_82479_ - wetRadius, targetPos.f_82480_, targetPos.f_82481_ - wetRadius,
                                targetPos.f_82479_ + wetRadius, targetPos.f_82480_ + 10, targetPos.f_82481_ + wetRadius));
                for (Entity target : entities) {
                    // Only the caster is excluded. Each pulse reapplies a 100-tick effect, which
                    // is longer than the 10-tick gap between pulses.
                    if (target instanceof LivingEntity && target != entity) {
                        ((LivingEntity) target).m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 100, 0, false, false, true));
                    }
                }
            }

            if (playerMagicData.getCastDurationRemaining() % 5 == 0) {
                // The spawn point is at cloud height within ±3, and the aim point is at the hit
                // height within ±2. The normalized difference between them is the spear's
                // direction, so spears fall at varying angles rather than straight down.
                double boltX = cloudPos.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 6;
                double boltY = cloudPos.f_82480_;
                double boltZ = cloudPos.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 6;
                Vec3 spawnPos = new Vec3(boltX, boltY, boltZ);

                Vec3 groundTarget = new Vec3(
                        targetPos.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 4,
                        targetPos.f_82480_,
                        targetPos.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 4
                );
                Vec3 direction = groundTarget.m_82546_(spawnPos).m_82541_();

                float damage = getDamage(spellLevel, entity);

                // A fair coin flip decides the spear: true spawns a water spear, false a lightning
                // spear; both carry the full damage.
                if (level.f_46441_.m_188499_()) {
                    SpellWaterSpearEntity waterSpear = new SpellWaterSpearEntity(
                            ModEntityTypes.SPELL_WATER_SPEAR.get(),
                            entity, boltX, boltY, boltZ, direction, damage, level);
                    level.m_7967_(waterSpear);
                } else {
                    SpellLightningSpearEntity lightningSpear = new SpellLightningSpearEntity(
                            ModEntityTypes.SPELL_LIGHTNING_SPEAR.get(),
                            entity, boltX, boltY, boltZ, direction, damage, level);

                    // Enable AOE - 50% of spell damage in 2 block radius
                    lightningSpear.setAreaDamage(damage * 0.5f);
                    lightningSpear.setAreaRadius(2.0f);

                    // The area values are set before the spear is added to the level, so it is
                    // fully configured when it enters the world.
                    level.m_7967_(lightningSpear);
                }
            }
        }
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)));
    }

    /**
     * Each spear gets the full spell power. With a spear every 5 ticks, a full 100-tick cast
     * launches about 20 of them.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
