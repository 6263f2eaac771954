/*
 * Defines an instant self-cast spell. Its cast passes the level, this spell, the level number, the
 * caster and the REVERBERATION effect to ElementalChargeActivation.activate, then runs the base
 * cast. The school is taken from SoundCompat.schoolOrEvocation when the config is built. The
 * tooltip shows an effect length derived from spell power and a sound spell power bonus scaled
 * from ReverberationEffect's per-level constant. Four levels are allowed, from rare rarity, with a
 * 40 second cooldown.
 */
package com.lanlatro.spells.sound;

import com.lanlatro.compat.SoundCompat;
import com.lanlatro.effect.sound.ReverberationEffect;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.util.ElementalChargeActivation;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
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
 * Instant self-cast sound spell that applies the REVERBERATION effect through
 * ElementalChargeActivation. Without the sound school it falls back to evocation.
 */
public class ReverberationSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "reverberation");

    /**
     * Built in the field initializer, so SoundCompat picks the school once per instance, when the
     * spell is constructed.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SoundCompat.schoolOrEvocation())
            .setMaxLevel(4)
            .setCooldownSeconds(40)
            .build();

    /**
     * Same cost and power figures as the spirit and symmetry empowerment spells. castTime 0 fits
     * INSTANT.
     */
    public ReverberationSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The int cast applies to getSpellPower alone, so the fraction is dropped before
        // multiplying by 20. A power of 38.6 becomes 38, then 760 ticks, which is 38 seconds.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.familiarslib.sound_spell_power"))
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
        // activate receives this spell and spellLevel along with the effect. super.onCast runs
        // only after it returns.
        ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.REVERBERATION, 0xA79A6A);
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * 5 percent per level, so level 4 shows 20.
     */
    private float getPercentSpellPower(int spellLevel) {
        // Multiplies by 100 to turn the per-level fraction into a percent, which the tooltip then
        // truncates to zero decimals.
        return spellLevel * ReverberationEffect.SOUND_SPELL_POWER_PER_LEVEL * 100.0f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
