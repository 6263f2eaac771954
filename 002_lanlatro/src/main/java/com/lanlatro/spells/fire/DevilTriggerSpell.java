/*
 * Defines an epic fire spell that applies DEVIL_TRIGGER to its own caster for a level-scaled time.
 * onCast and getUniqueInfo both take the length from getDuration and both map the spell level to
 * the effect's level index as spellLevel - 1. So the tooltip percentage comes from
 * DevilTriggerEffect.getDamageModifier with the same index that the applied effect carries as its
 * amplifier.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.effect.fire.DevilTriggerEffect;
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

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Grants the caster the Devil Trigger effect: while it lasts, the caster's non-spell hits add a
 * fire bonus, dealt as this spell's damage, and set the target burning.
 */
public class DevilTriggerSpell extends AbstractSpell {
    /**
     * Registry id lanlatro:devil_trigger, returned by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "devil_trigger");
    /**
     * Final but assigned in the constructor, so each instance builds its own config.
     */
    private final DefaultConfig defaultConfig;

    /**
     * castTime 0 goes with the INSTANT cast type; spell power is set here but neither the duration
     * nor the tooltip reads it.
     */
    public DevilTriggerSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 50;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;

        // The level cap of 5 keeps amplifiers in 0 to 4; the 60 second cooldown is four times the
        // longest effect of 15 s.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(60)
                .build();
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
    public Optional<SoundEvent> getCastStartSound() {
        // A vanilla sound event, the same one IncineratorJudgmentSpell plays at cast start.
        return Optional.of(SoundEvents.f_11874_);
    }

    /**
     * getDamageModifier is passed the caster as well as the level index, so the bonus shown is
     * worked out for that caster.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The bonus shown is the effect's own modifier before the fire element adjustment: level 1
        // with fire power 1.0 shows 10.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.percent_damage", Utils.stringTruncation(DevilTriggerEffect.getDamageModifier(spellLevel - 1, caster) * 100.0f, 0))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The effect is applied to the caster itself; amplifier = spellLevel - 1.
        entity.m_7292_(new MobEffectInstance(ModMobEffects.DEVIL_TRIGGER.get(), getDuration(spellLevel), spellLevel - 1, false, true, true));

        // Base cast handling runs after the effect is applied.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private int getDuration(int spellLevel) {
        // Level 1 gives 220 ticks (11 s), and level 5 gives 300 ticks (15 s).
        return 200 + spellLevel * 20;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        // Self-cast animation, matching an effect that lands only on the caster.
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
