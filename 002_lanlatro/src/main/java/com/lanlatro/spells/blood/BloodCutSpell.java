/*
 * Defines an instant blood-school spell that puts BLOOD_CUT on the caster. The duration grows with
 * level, and the amplifier is one below the level. getDuration serves both onCast and the tooltip.
 * The tooltip's percentage calls BloodCutEffect.getDamageModifier with that same amplifier, so the
 * shown values track what the effect is given.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.effect.blood.BloodCutEffect;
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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Grants the caster the Blood Cut effect: while it lasts, the caster's non-spell hits add a blood
 * slash dealing a share of the hit as this spell's damage.
 */
public class BloodCutSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "blood_cut");
    /**
     * Assigned in the constructor, once the spell's cost and power values are set.
     */
    private final DefaultConfig defaultConfig;

    public BloodCutSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 50;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;

        // Epic or better, levels 1 to 5, with a 60 second cooldown, in the blood school.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(60)
                .build();
    }

    @Override
    public CastType getCastType() {
        // INSTANT goes with the castTime of 0 set in the constructor.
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
    public Optional<SoundEvent> getCastStartSound() {
        // The sound is looked up from the registry entry each time a cast starts.
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The share is the same modifier the effect applies: level 1 with blood power 1.0 shows 10.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.percent_damage", Utils.stringTruncation(BloodCutEffect.getDamageModifier(spellLevel - 1, caster) * 100.0f, 0))
        );
    }

    /**
     * The effect is created not ambient, with particles and an icon shown. onCast has no side
     * check, so the effect is added on whichever side calls it, and the base onCast runs after it.
     */
    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The effect goes on the caster; its amplifier is spellLevel - 1, so level 1 gives 0.
        entity.m_7292_(new MobEffectInstance(ModMobEffects.BLOOD_CUT.get(), getDuration(spellLevel), spellLevel - 1, false, true, true));

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Each level adds 20 ticks to a base of 200, and the tooltip's effect length uses this same
     * value.
     */
    private int getDuration(int spellLevel) {
        // Level 1 gives 220 ticks (11 s), and level 5 gives 300 ticks (15 s).
        return 200 + spellLevel * 20;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
