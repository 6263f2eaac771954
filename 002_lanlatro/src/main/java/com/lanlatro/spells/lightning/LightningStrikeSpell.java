/*
 * Casts an instant 25-block ray from the caster and hits the first living entity it finds,
 * skipping the caster. The hit deals spell-power damage and applies ELECTROCUTED, whose length and
 * strength grow with the spell level. On a ServerLevel it then draws a zap particle from just
 * below the ray start to the hit point, and adds sparks wherever the ray did not miss. getDamage
 * and getDuration are shared by onCast and getUniqueInfo, so the tooltip shows the values that are
 * actually applied.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LightningStrikeSpell extends AbstractSpell {

    /**
     * Returned by getSpellResource as this spell's identifier.
     */
    private final ResourceLocation spellId =
            ResourceLocation.m_214293_("lanlatro", "lightning_strike");

    /**
     * At most 5 levels, a 15 second cooldown and common as the lowest rarity.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    /**
     * castTime is 0 because the INSTANT cast type fires without a charge.
     */
    public LightningStrikeSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        this.baseManaCost = 30;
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
        return Optional.of(SoundRegistry.SHOCKWAVE_CAST.get());
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Two tooltip lines: the effect length converted from ticks by timeFromTicks, then the
        // damage, each to one decimal.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getDuration(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        float range = 25.0F;
        Vec3 start = caster.m_146892_();
        Vec3 forward = caster.m_20154_();
        // The ray ends at start plus forward scaled by range.
        Vec3 end = start.m_82549_(forward.m_82490_(range));

        // The filter drops the caster, non-living entities, and any entity for which m_5833_ is
        // true, so only living others can be hit.
        HitResult hitResult = Utils.raycastForEntity(
                level,
                caster,
                start,
                end,
                true,
                0.5F,
                e -> e != caster && e instanceof LivingEntity && !e.m_5833_()
        );

        // The beam starts 0.2 below the ray start, and it ends at the result's location unless an
        // entity is hit.
        Vec3 visualStart = caster.m_146892_().m_82492_(0.0, 0.2, 0.0);
        Vec3 visualEnd = hitResult.m_82450_();

        if (hitResult.m_6662_() == HitResult.Type.ENTITY && hitResult instanceof EntityHitResult entityHit) {
            Entity target = entityHit.m_82443_();
            // On an entity hit, the beam ends at a point taken from the target's m_20191_ box
            // rather than at the ray's contact point.
            visualEnd = target.m_20191_().m_82399_();

            if (target instanceof LivingEntity livingTarget) {
                // Damage is applied before the effect is added.
                DamageSources.applyDamage(livingTarget, getDamage(spellLevel, caster), getDamageSource(caster));
                // Amplifier is spellLevel - 1, so level 1 gives 0 and level 5 gives 4.
                livingTarget.m_7292_(new MobEffectInstance(
                        ModMobEffects.ELECTROCUTED.get(),
                        getDuration(spellLevel, caster),
                        spellLevel - 1
                ));
            }
        }

        // Particles are sent only on a ServerLevel, while the hit logic above runs on any level.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    new ZapParticleOption(visualEnd),
                    visualStart.f_82479_,
                    visualStart.f_82480_,
                    visualStart.f_82481_,
                    1,
                    0.0, 0.0, 0.0,
                    0.0
            );

            // Sparks appear only when the ray hit a block or an entity: 5 of them with 0.1 spread
            // and 0.2 speed.
            if (hitResult.m_6662_() != HitResult.Type.MISS) {
                serverLevel.m_8767_(
                        ParticleHelper.ELECTRIC_SPARKS,
                        visualEnd.f_82479_,
                        visualEnd.f_82480_,
                        visualEnd.f_82481_,
                        5,
                        0.1, 0.1, 0.1,
                        0.2
                );
            }
        }

        // The parent onCast runs last, after damage and particles.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Damage is the inherited spell power with no extra scaling.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Duration in ticks ignores the caster: 200 + 40 per level, so level 1 gives 240 and level 5
     * gives 400.
     */
    private int getDuration(int spellLevel, LivingEntity caster) {
        return 200 + spellLevel * 40;
    }
    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
