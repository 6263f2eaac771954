/*
 * Runs a three-stage melee combo. Each cast finds the stage from the caster's recast record,
 * damages living targets in a short cone in front of the caster, then spawns one swing particle
 * whose angles depend on the stage. The first cast of a chain registers a recast record only for
 * server players. Later casts read how many recasts remain to choose the stage. The third stage
 * hits 1.5 times harder and also plays a smash sound and spawns a water splash entity.
 */
package com.lanlatro.spells.aqua;

import com.github.L_Ender.cataclysm.client.particle.Scylla_Swing_Particle;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.WaterSplashEntity;
import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HydroSlashSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "hydro_slash");

    /**
     * Common rarity, ten levels and a ten-second cooldown; the school comes from
     * AquaCompat.AQUA_SCHOOL.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(10)
            .setCooldownSeconds(10)
            .build();

    /**
     * castTime 0 matches the INSTANT cast type. Mana starts at 25 and rises by 5 per level.
     */
    public HydroSlashSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
        this.baseManaCost = 25;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_12317_);
    }

    @Override
    public int getRecastCount(int spellLevel, LivingEntity entity) {
        // Fixed at 3 for every level and caster, the same count passed to the RecastInstance
        // created on the first cast.
        return 3;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource,
            MagicData playerMagicData) {

        // 0 is the opener, 1 the second swing and 2 the finisher. It stays 0 whenever no recast
        // record exists yet.
        int comboStage = 0;

        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            // Non-player casters never get a recast record, so every cast they make resolves as
            // stage 0.
            if (entity instanceof ServerPlayer) {
                // The instance carries the spell level and cast source along with 3 and 4 * 20 =
                // 80.
                playerMagicData.getPlayerRecasts().addRecast(
                        new RecastInstance(getSpellId(), spellLevel, 3, 4 * 20, castSource, null),
                        playerMagicData);
            }
        } else {
            RecastInstance recast = playerMagicData.getPlayerRecasts().getRecastInstance(getSpellId());
            int remaining = recast.getRemainingRecasts();

            // Only exactly 2 remaining recasts maps to stage 1. Any other count falls through to
            // the finisher.
            if (remaining == 2) {
                comboStage = 1;
            } else {
                comboStage = 2;
            }
        }

        float range = 4.0f;
        Vec3 lookDir = entity.m_20156_();
        Vec3 startPos = entity.m_146892_();

        // The candidate list is the caster's box grown by range on every side. The cone and
        // distance tests below narrow it.
        List<Entity> targets = level.m_45933_(entity, entity.m_20191_().m_82400_(range));
        for (Entity target : targets) {
            if (target instanceof LivingEntity livingTarget) {
                // Skips the caster and any entity for which m_7307_(entity) is true.
                if (target == entity || target.m_7307_(entity))
                    continue;

                // toTarget is normalized, so dot is the cosine of the angle when lookDir has unit
                // length. Then 0.5 admits targets within about 60 degrees of the look direction.
                Vec3 toTarget = target.m_20182_().m_82546_(startPos).m_82541_();
                double dot = lookDir.m_82526_(toTarget);
                // The second test compares against range squared, 16 for a range of 4.
                if (dot > 0.5 && entity.m_20280_(target) < (range * range)) {
                    float damage = getDamage(spellLevel, entity);
                    // Example: spell power 5 plus weapon damage 5 gives 10 on the first two stages
                    // and 15 on the finisher.
                    if (comboStage == 2)
                        damage *= 1.5f;

                    DamageSources.applyDamage(livingTarget, damage, getDamageSource(entity));
                }
            }
        }

        // Damage above runs on any side, but the particles, sound and splash come only from a
        // ServerLevel.
        if (level instanceof ServerLevel serverLevel) {
            // Swing particle angles derived from the caster's rotation
            float yaw = -entity.m_146908_() + 180;
            float pitch = -entity.m_146909_();
            float size = 1.0f;

            // The stage flips the swing plane. The opener tilts pitch up by 90, the second swing
            // tilts it down by 90 and turns yaw around, and the finisher turns yaw a quarter turn.
            if (comboStage == 0) {
                pitch += 90;
            } else if (comboStage == 1) {
                pitch -= 90;
                yaw += 180;
            } else {
                // Stage 2: finisher with splash
                yaw += 90;
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        ModSounds.HEAVY_SMASH.get(),
                        SoundSource.PLAYERS, 1f, 1f);

                // The splash is placed 2 times lookDir ahead of the caster. It keeps the caster's
                // own height rather than spawnPos's vertical component.
                WaterSplashEntity splash = new WaterSplashEntity(
                        ModEntityTypes.WATER_SPLASH.get(), level);
                Vec3 spawnPos = entity.m_20182_().m_82549_(lookDir.m_82490_(2.0));
                splash.m_6027_(spawnPos.f_82479_, entity.m_20186_(), spawnPos.f_82481_);
                level.m_7967_(splash);
            }

            // The particle sits 1.5 times lookDir in front of the caster, raised by half of the
            // m_20206_ value.
            double spawnX = entity.m_20185_() + (lookDir.f_82479_ * 1.5);
            double spawnY = entity.m_20186_() + (entity.m_20206_() * 0.5) + (lookDir.f_82480_ * 1.5);
            double spawnZ = entity.m_20189_() + (lookDir.f_82481_ * 1.5);

            // Spawn 1 particle with SwingData
            serverLevel.m_8767_(
                    new Scylla_Swing_Particle.SwingData(size, (float) Math.toRadians(yaw),
                            (float) Math.toRadians(pitch)),
                    spawnX, spawnY, spawnZ,
                    1, 0, 0, 0, 0.0);
        }

        // Called only after damage and effects have been handled for this stage.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Spell power plus the held weapon's damage, used for both real hits and the tooltip.
     */
    private float getDamage(int spellLevel, LivingEntity entity) {
        return getSpellPower(spellLevel, entity) + Utils.getWeaponDamage(entity);
    }

    /**
     * With a caster the text shows the total plus the weapon share, for example spell power 5 and
     * weapon 7.5 give "12.5 (+7.5)". The weapon part is omitted when weapon damage is 0 or less.
     */
    private String getDamageText(int spellLevel, LivingEntity entity) {
        if (entity != null) {
            float weaponDamage = Utils.getWeaponDamage(entity);
            String weaponDamageText = "";
            if (weaponDamage > 0) {
                weaponDamageText = String.format(" (+%s)", Utils.stringTruncation(weaponDamage, 1));
            }
            return Utils.stringTruncation(getDamage(spellLevel, entity), 1) + weaponDamageText;
        }
        // With no caster only the raw spell power is shown, and null is passed on to
        // getSpellPower.
        return String.valueOf(getSpellPower(spellLevel, entity));
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", getDamageText(spellLevel, caster)));
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }
}
