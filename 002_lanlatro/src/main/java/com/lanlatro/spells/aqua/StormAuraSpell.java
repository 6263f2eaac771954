/*
 * Implements a long-charge water spell centred on the caster. While it charges, each server tick
 * pulls nearby living entities toward the caster and sends storm and orbiting-water particles tied
 * to the caster's id. When the charge completes, onCast damages and wets targets within 7 blocks,
 * knocks them outward, plays a sound, spawns a splash entity and sends a final particle burst.
 * Both phases use a 7-block radius, and getUniqueInfo shows that radius as a separate literal, so
 * all three must change together. Damage comes from getDamage, which returns the inherited spell
 * power.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.WaterSplashEntity;
import com.lanlatro.particle.CustomStormParticleOptions;
import com.lanlatro.particle.OrbitingWaterParticleOptions;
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
import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class StormAuraSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "storm_aura");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(5)
            .setCooldownSeconds(18)
            .build();

    /**
     * Mana is 50 at base plus 10 per level. Spell power starts at 24 and grows by 4 per level, and
     * getSpellPower also takes the caster into account. castTime 100 sets the length of the
     * charge, during which onServerCastTick runs.
     */
    public StormAuraSpell() {
        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 24;
        this.spellPowerPerLevel = 4;
        this.castTime = 100;
    }

    @Override
    public CastType getCastType() { return CastType.LONG; }

    @Override
    public DefaultConfig getDefaultConfig() { return defaultConfig; }

    @Override
    public ResourceLocation getSpellResource() { return spellId; }

    @Override
    public Optional<SoundEvent> getCastStartSound() { return Optional.of(SoundEvents.f_11737_); }

    @Override
    public AnimationHolder getCastStartAnimation() { return SpellAnimations.CHARGE_ANIMATION; }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        float radius = 7.0f;
        List<Entity> entities = level.m_45933_(entity, entity.m_20191_().m_82400_(radius));

        for (Entity target : entities) {
            // Skips non-living entities, the caster, and any entity for which m_7307_ with the
            // caster returns true.
            if (target instanceof LivingEntity && target != entity && !target.m_7307_(entity)) {
                // The unit vector from the target toward the caster is scaled to 0.15 and added to
                // the target's existing motion, so the pull builds up over consecutive ticks
                // instead of replacing the target's velocity.
                Vec3 pull = entity.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                target.m_20256_(target.m_20184_().m_82549_(pull.m_82490_(0.15)));
                target.f_19864_ = true;
            }
        }

        // Particles are sent only from a ServerLevel. Each option carries the caster's id, and its
        // last argument is 0.0 here but 0.5 in the release burst in onCast.
        if (level instanceof ServerLevel serverLevel) {
            // Core blue storm
            CustomStormParticleOptions coreStorm = new CustomStormParticleOptions(
                    0.2f, 0.8f, 1.0f,
                    1.0f, 2.0f,
                    entity.m_19879_(), 0.0f
            );
            serverLevel.m_8767_(coreStorm,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    1, 0, 0, 0, 0.0);

            // Outer storm
            CustomStormParticleOptions outerStorm = new CustomStormParticleOptions(
                    0.1f, 0.5f, 0.9f,
                    2.0f, 1.0f,
                    entity.m_19879_(), 0.0f
            );
            serverLevel.m_8767_(outerStorm,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    1, 0, 0, 0, 0.0);

            // Close orbiting water
            OrbitingWaterParticleOptions closeWater = new OrbitingWaterParticleOptions(
                    1.0f, 1.0f, 1.0f,
                    0.5f, 0.5f,
                    entity.m_19879_(), 0.0f
            );
            // Orbiting water goes out 3 at a time with zero spread and zero speed, so every
            // particle of a group starts at the same point, 1.0 above the caster's position.
            serverLevel.m_8767_(closeWater,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    3, 0, 0, 0, 0.0);

            // Far orbiting water
            OrbitingWaterParticleOptions farWater = new OrbitingWaterParticleOptions(
                    1.0f, 1.0f, 1.0f,
                    1.0f, 2.0f,
                    entity.m_19879_(), 0.0f
            );
            serverLevel.m_8767_(farWater,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    3, 0, 0, 0, 0.0);
        }
    }

    /**
     * Runs once when the charge completes and computes the damage once for all targets. A target
     * is hit only if it is living, is not the caster, is not allied through m_7307_, and is
     * strictly inside a 7-block sphere (squared distance below 49).
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        float radius = 7.0f;
        float damage = getDamage(spellLevel, entity);
        List<Entity> entities = level.m_45933_(entity, entity.m_20191_().m_82400_(radius));

        for (Entity target : entities) {
            if (target instanceof LivingEntity livingTarget) {
                if (target != entity && !target.m_7307_(entity) && target.m_20280_(entity) < radius * radius) {
                    // The wet effect is applied only when applyDamage returns true, so a rejected
                    // hit still knocks the target back but does not wet it. The effect lasts 100
                    // ticks at amplifier 0.
                    if (DamageSources.applyDamage(livingTarget, damage, getDamageSource(entity))) {
                        livingTarget.m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 100, 0, false, false, true));
                    }

                    // The direction points from the caster to the target. Only its x and z are
                    // scaled by 2.5, while the vertical push is fixed at 0.5, so a target directly
                    // above the caster gets no horizontal push at all.
                    Vec3 knockDir = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                    target.m_5997_(knockDir.f_82479_ * 2.5, 0.5, knockDir.f_82481_ * 2.5);
                }
            }
        }

        if (level instanceof ServerLevel serverLevel) {
            // Plays at volume 2.0 and pitch 0.8; the null player argument means no player is left
            // out of hearing it.
            serverLevel.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 0.8f);

            // Spawn WaterSplashEntity
            WaterSplashEntity splash = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), level);
            // The splash copies the caster's position and its m_146908_ value, and is set to
            // animation state 1 before it is added to the level.
            splash.m_20219_(entity.m_20182_());
            splash.m_146922_(entity.m_146908_());
            splash.setAnimationState(1);
            level.m_7967_(splash);

            // Custom particles
            CustomStormParticleOptions coreStorm = new CustomStormParticleOptions(
                    0.2f, 0.8f, 1.0f,
                    1.0f, 2.0f,
                    entity.m_19879_(), 0.5f
            );
            serverLevel.m_8767_(coreStorm,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    1, 0, 0, 0, 0.0);

            CustomStormParticleOptions outerStorm = new CustomStormParticleOptions(
                    0.1f, 0.5f, 0.9f,
                    2.0f, 1.0f,
                    entity.m_19879_(), 0.5f
            );
            serverLevel.m_8767_(outerStorm,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    1, 0, 0, 0, 0.0);

            OrbitingWaterParticleOptions orbitingWater = new OrbitingWaterParticleOptions(
                    1.0f, 1.0f, 1.0f,
                    1.0f, 2.0f,
                    entity.m_19879_(), 0.5f
            );
            // The release burst sends eight orbiting-water particles in one call, against 3 per
            // group on each charge tick.
            serverLevel.m_8767_(orbitingWater,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    8, 0, 0, 0, 0.0);
        }

        // Called last, so the inherited cast handling runs after all the effects above.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The radius line uses the literal 7.0, not the local radius variable in the two cast
        // methods.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(7.0, 1))
        );
    }

    /**
     * Damage equals spell power one-to-one, so the tooltip and the actual hit read the same value
     * for the same caster and level.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
