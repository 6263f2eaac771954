/*
 * Defines an instant fire spell that applies the Damned Demomans mob effect to the caster itself.
 * The effect's duration and amplifier both scale with spell level. The tooltip shows that duration
 * and a damage figure taken from spell power adjusted by the caster's fire element context. That
 * damage is computed only for display; onCast never uses it.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.registries.ModMobEffects;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Grants the caster the Damned Demomans effect, lasting longer with each spell level.
 */
public class DamnedDemomansSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "damned_demomans");
    private final DefaultConfig defaultConfig;

    /**
     * Spell power scales at 5 base plus 5 per level, but it affects only the tooltip damage. The
     * effect's strength comes from the amplifier set in onCast.
     */
    public DamnedDemomansSpell() {

        this.manaCostPerLevel = 20;
        this.baseManaCost = 50;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;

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
        return Optional.of(SoundEvents.f_12512_);
    }


    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The effect goes on the casting entity rather than any target. The tooltip and the effect
        // both call getDuration, so the displayed length is the applied length.
        entity.m_7292_(
                new MobEffectInstance(
                        ModMobEffects.DAMNED_DEMOMANS.get(),
                        getDuration(spellLevel),
                        spellLevel - 1, // amplifier = spellLevel - 1 → L1 = 0, L2 = 1, etc.
                        false,   // ambient
                        true,    // visible
                        true     // show icon
                )
        );

        // The base onCast runs after the effect is applied.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private int getDuration(int spellLevel) {
        // At the maximum level of 5 this returns 200 + 100 = 300 ticks; level 1 returns 220.
        return 200 + (spellLevel * 20); // 10s + 1s per level
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // As in the other fire spells, a null caster from the tooltip path skips element
        // resolution and returns raw spell power.
        float power = this.getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
