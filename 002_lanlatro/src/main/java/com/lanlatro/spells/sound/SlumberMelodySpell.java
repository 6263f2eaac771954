/*
 * Defines a two-second channeled spell that puts one targeted entity to sleep.
 * checkPreCastConditions hands target selection to Utils.preCastTargetHelper. onCast acts only
 * when the stored cast data is a TargetEntityCastData and the level is a server level. On success
 * the target gets SoundCompat's sleepy effect, if one exists, plus a burst of musical particles at
 * eye height. The parent onCast runs in every case, and getDuration sets both the effect length
 * and the tooltip value.
 */
package com.lanlatro.spells.sound;

import com.lanlatro.compat.SoundCompat;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SlumberMelodySpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "slumber_melody");
    private final DefaultConfig defaultConfig;

    public SlumberMelodySpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        // 40 ticks, two seconds of channeling.
        this.castTime = 40;
        this.baseManaCost = 25;

        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.COMMON)
                .setSchoolResource(SoundCompat.schoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(15.0)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getDuration(spellLevel), 1))
        );
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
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
        // Looked up by id on each call; if nothing is registered under that id, the Optional is
        // empty and no start sound plays.
        return BuiltInRegistries.f_256894_.m_6612_(ResourceLocation.m_214293_("alshanex_familiars", "harp_wave"));
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // The cast goes ahead only if this helper returns true; 32 and 0.35f are passed through
        // unchanged.
        return Utils.preCastTargetHelper(level, entity, playerMagicData, this, 32, 0.35f);
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Without entity-target data the spell does nothing beyond the parent onCast.
        if (playerMagicData.getAdditionalCastData() instanceof TargetEntityCastData targetData) {
            if (world instanceof ServerLevel serverLevel) {
                LivingEntity target = targetData.getTarget(serverLevel);

                // A null target gets neither effect nor particles. Otherwise the effect has
                // amplifier 0, is not ambient, and shows particles and an icon; if SoundCompat
                // supplies no sleepy effect, none is applied but the particles still spawn.
                if (target != null) {
                    // Apply sleepy effect
                    SoundCompat.getSleepyEffect().ifPresent(sleepyEffect ->
                            target.m_7292_(new MobEffectInstance(sleepyEffect,
                                    getDuration(spellLevel), 0, false, true, true)));

                    // Musical particles
                    ParticleOptions particle = SoundCompat.getMusicalParticle();
                    // Ten particles at the target's eye height, spread 0.5 on each axis, speed
                    // 0.1.
                    serverLevel.m_8767_(particle,
                            target.m_20185_(), target.m_20186_() + target.m_20192_(), target.m_20189_(),
                            10, 0.5, 0.5, 0.5, 0.1);
                }
            }
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private int getDuration(int spellLevel) {
        // In ticks: 100 plus 40 per level, so level 1 lasts 140 ticks (7 s) and level 5 lasts 300
        // ticks (15 s).
        return 100 + (spellLevel * 40);
    }
}
