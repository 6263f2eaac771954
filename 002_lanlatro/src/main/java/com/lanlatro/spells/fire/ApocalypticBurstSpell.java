/*
 * Implements a long-cast fire spell in two stages. While the cast is channelled on the server, a
 * charge entity is spawned once at the start of the charge. When the cast completes, onCast spawns
 * a burst entity carrying damage, a maximum radius and fire-type flags. Both entities take their
 * soul and infernal flags from the caster's fire element context, which is resolved separately at
 * each stage. getDamage and getRadius supply the same values to the burst and to the tooltip.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.ApocalypticBurstChargeEntity;
import com.lanlatro.entity.ApocalypticBurstEntity;
import com.lanlatro.util.FireElementContext;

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

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A charged fire spell that releases a burst whose radius grows with spell level.
 */
public class ApocalypticBurstSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "apocalyptic_burst");
    private final DefaultConfig defaultConfig;

    /**
     * castTime 60 is the channel length for this LONG cast, and it governs the charge-start check
     * in onServerCastTick.
     */
    public ApocalypticBurstSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 100;
        this.baseSpellPower = 13;
        this.spellPowerPerLevel = 3;
        this.castTime = 60;
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.LEGENDARY)
                .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                .setMaxLevel(10)
                .setCooldownSeconds(60)
                .build();
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11736_);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_11913_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
        // This passes only on the first cast tick, when one tick of this cast's own duration has
        // run, which is the start of the charge, so it fires once. Null magic data never spawns a
        // charge.
        if (playerMagicData != null && playerMagicData.getCastDurationRemaining() + 1 >= playerMagicData.getCastDuration()) {
            // The charge is a visual and entity stage only; it receives no damage value here.
            ApocalypticBurstChargeEntity charge = new ApocalypticBurstChargeEntity(level, entity);
            // The element is resolved at charge start. If the caster's element changes before the
            // cast finishes, the charge and the burst can show different fire types.
            FireElementContext context = FireElementContext.resolveForSpell(entity, this);
            charge.setIsSoulFire(context.isSoulFire());
            charge.setIsInfernalFire(context.isInfernalFire());
            level.m_7967_(charge);
        }
        // The base tick logic runs on every tick, whether or not a charge was spawned.
        super.onServerCastTick(level, spellLevel, entity, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(this.getRadius(spellLevel), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        float damage = this.getDamage(spellLevel, caster);
        ApocalypticBurstEntity burst = new ApocalypticBurstEntity(level, caster, damage);
        burst.setIsSoulFire(context.isSoulFire());
        burst.setIsInfernalFire(context.isInfernalFire());
        // The radius grows linearly with level; for example, level 4 gives a max radius of 9.0.
        burst.setMaxRadius(this.getRadius(spellLevel));
        // The burst is spawned with all its properties set.
        level.m_7967_(burst);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // getSpellPower already includes the level scaling configured in the constructor. The
        // element context then adjusts that power for this caster.
        float power = this.getSpellPower(spellLevel, caster);
        // A null caster, which the tooltip path allows, skips element resolution and returns the
        // unmodified power.
        if (caster == null) {
            return power;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }

    private float getRadius(int spellLevel) {
        // The base radius is 5 blocks plus 1 per level, so level 1 gives 6 and the maximum level
        // 10 gives 15.
        return 5.0F + spellLevel;
    }
}
