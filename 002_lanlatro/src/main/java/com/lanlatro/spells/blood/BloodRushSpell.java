/*
 * Defines an instant blood-school spell that buffs its own caster. onCast passes the spell, its
 * level, the caster, the BLOOD_RUSH effect holder and a hex constant to
 * ElementalChargeActivation.activate, then runs the base AbstractSpell cast handling.
 * getUniqueInfo builds three tooltip lines: an effect length from spell power, and two percentages
 * that the private helpers scale from BloodRushEffect's per-level constants, so editing those
 * constants changes the tooltip as well.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.effect.blood.BloodRushEffect;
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
 * Instant self-cast blood spell. Casting hands off to ElementalChargeActivation with the
 * BLOOD_RUSH effect; the tooltip percentages come from BloodRushEffect's per-level rates.
 */
public class BloodRushSpell extends AbstractSpell {
    /**
     * Registry id lanlatro:blood_rush, returned by getSpellResource; it names this spell, so it
     * must not clash with another spell's id.
     */
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "blood_rush");

    /**
     * Built once per instance; the cap of 3 levels bounds the spellLevel that the percentage
     * helpers multiply, and getDefaultConfig hands back this same object on every call.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(3)
            .setCooldownSeconds(40)
            .build();

    /**
     * castTime 0 goes with the INSTANT cast type, so nothing is charged before onCast runs.
     */
    public BloodRushSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    /**
     * The (int) cast binds before the multiply: a spell power of 38.7 becomes 38, then 760 ticks,
     * shown as 38 s. Life steal keeps one decimal so 7.5 is not cut to 7.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Spell power is truncated to whole seconds before the ×20, the same as the activation.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.irons_spellbooks.blood_spell_power")),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentLifeSteal(spellLevel), 1), Component.m_237113_("Life Steal"))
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
        // The effect is passed as its registry holder, without calling get(), and the hex constant
        // goes through untouched; how both are used is left to activate.
        ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.BLOOD_RUSH, 0xBF1F2C);
        // Base cast handling runs last, after the activation.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * 5 percent per level, so level 3 shows 15.
     */
    private float getPercentSpellPower(int spellLevel) {
        // Float math, so level 1 gives 5 before the tooltip truncates it to a whole number.
        return spellLevel * BloodRushEffect.BLOOD_SPELL_POWER_PER_LEVEL * 100.0f;
    }

    /**
     * 2.5 percent per level, so level 3 shows 7.5.
     */
    private float getPercentLifeSteal(int spellLevel) {
        // Shown with one decimal place, so the half percent at odd levels stays visible.
        return spellLevel * BloodRushEffect.LIFE_STEAL_PER_LEVEL * 100.0f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
