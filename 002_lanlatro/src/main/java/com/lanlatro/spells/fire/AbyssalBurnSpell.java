/*
 * Defines a long-cast fire spell that, once the cast completes, places a single burn entity into
 * the level carrying a damage value and fire-type flags. Damage starts from the base class's spell
 * power for the level and is then passed through the caster's resolved fire element context. The
 * tooltip and onCast both get that number from getDamage. The context is resolved again in onCast
 * to copy its soul and infernal flags onto the entity before it is spawned.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.AbyssalBurnEntity;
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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Spawns an abyssal burn whose fire type follows the caster's fire element.
 */
public class AbyssalBurnSpell extends AbstractSpell {
    /**
     * Registry id that getSpellResource returns; the base class identifies the spell by it.
     */
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "abyssal_burn");
    private final DefaultConfig defaultConfig;

    /**
     * Mana, power and cast-time fields are read by AbstractSpell when it computes cost, power and
     * channel length. castTime 30 applies because getCastType is LONG.
     */
    public AbyssalBurnSpell() {
        this.manaCostPerLevel = 15;
        this.baseManaCost = 50;
        this.baseSpellPower = 7;
        this.spellPowerPerLevel = 2;
        this.castTime = 30;
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                .setMaxLevel(10)
                .setCooldownSeconds(20)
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
        return Optional.of(SoundEvents.f_11874_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.OVERHEAD_MELEE_SWING_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.pass();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        // Damage is fixed into the entity at creation, so changes to the caster's power after this
        // point do not affect this burn.
        AbyssalBurnEntity burn = new AbyssalBurnEntity(level, caster, this.getDamage(spellLevel, caster), 0);
        burn.setIsSoulFire(context.isSoulFire());
        burn.setIsInfernalFire(context.isInfernalFire());
        // Spawning comes after both flags are set, so the entity enters the level already carrying
        // its fire type.
        level.m_7967_(burn);
        // The base onCast runs only after the entity exists in the level.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = this.getSpellPower(spellLevel, caster);
        // getUniqueInfo forwards whatever caster it receives, and that may be null. Element
        // resolution needs a caster, so in that case the raw spell power is returned unchanged.
        if (caster == null) {
            return power;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }
}
