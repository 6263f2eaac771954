/*
 * Defines a rare ender self-buff spell that, like the blood, eldritch and holy charge spells,
 * routes its cast through ElementalChargeActivation, here with the ENDER_CORRUPTION effect holder.
 * Its tooltip has three lines: an effect length from truncated spell power, a percent ender spell
 * power bonus and a flat max mana bonus. Both bonuses are the spell level times constants from
 * EnderCorruptionEffect, so the tooltip follows those constants.
 */
package com.lanlatro.spells.ender;

import com.lanlatro.effect.ender.EnderCorruptionEffect;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.util.ElementalChargeActivation;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant self-cast ender spell. The cast hands this spell and the ENDER_CORRUPTION effect to
 * ElementalChargeActivation.
 */
public class EnderCorruptionSpell extends AbstractSpell {
    /**
     * Registry id lanlatro:ender_corruption, returned by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "ender_corruption");

    /**
     * Three levels and a 40 second cooldown; getDefaultConfig returns this same object each time.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(3)
            .setCooldownSeconds(40)
            .build();

    /**
     * castTime 0 goes with the INSTANT cast type, so onCast runs with no charge.
     */
    public EnderCorruptionSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The mana line uses Minecraft's plus.0 key, the flat-add modifier text, so level 3 shows
        // +150 and not a percentage; the spell power line uses plus.1, the percent form. Effect
        // length: a power of 46.2 is cast to 46, giving 920 ticks.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.irons_spellbooks.ender_spell_power")),
                Component.m_237110_("attribute.modifier.plus.0", Utils.stringTruncation(getMaxMana(spellLevel), 0), Component.m_237115_("attribute.irons_spellbooks.max_mana"))
        );
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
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
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The effect holder is passed without get(), along with the hex constant; activate
        // receives the level and caster unchanged.
        ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.ENDER_CORRUPTION, 0x611FBF);
        // Base cast handling runs after the activation.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * 5 percent per level, so level 3 shows 15.
     */
    private float getPercentSpellPower(int spellLevel) {
        // Scaled by 100 to show a percentage, then truncated to a whole number by the tooltip.
        return spellLevel * EnderCorruptionEffect.ENDER_SPELL_POWER_PER_LEVEL * 100.0f;
    }

    /**
     * 50 per level, so level 3 shows 150.
     */
    private float getMaxMana(int spellLevel) {
        // Not scaled by 100, unlike the percentage helpers, because it is shown as a flat amount.
        return spellLevel * EnderCorruptionEffect.MAX_MANA_PER_LEVEL;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        // Self-cast animation, as the caster is the only one affected.
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
