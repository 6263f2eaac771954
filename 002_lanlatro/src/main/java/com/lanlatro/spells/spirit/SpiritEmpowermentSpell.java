/*
 * Defines an instant self-cast spirit spell. On a ServerLevel it first asks RedSoulVisuals for a
 * cast pulse, then passes SPIRIT_EMPOWERMENT to ElementalChargeActivation.activate and runs the
 * base cast. The school and the cast sound both come from MagicFromTheEastCompat, with the school
 * read once in the constructor. The tooltip shows an effect length from whole points of spell
 * power at 20 ticks each, and a spirit spell power bonus scaled from SpiritEmpowermentEffect's
 * per-level constant. Four levels are allowed, from rare rarity, with a 40 second cooldown.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.effect.spirit.SpiritEmpowermentEffect;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.util.ElementalChargeActivation;
import com.lanlatro.util.RedSoulVisuals;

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
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant self-cast spirit spell that applies the SPIRIT_EMPOWERMENT effect through
 * ElementalChargeActivation. Red Soul's activation burst also deals its damage as this spell.
 */
public class SpiritEmpowermentSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "spirit_empowerment");
    /**
     * Assigned at the end of the constructor rather than inline, so the compat lookup runs after
     * the cost and power fields are set.
     */
    private final DefaultConfig defaultConfig;

    public SpiritEmpowermentSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
        this.defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.RARE).setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation()).setMaxLevel(4).setCooldownSeconds(40.0).build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // (int) binds to getSpellPower, so the fraction is dropped before the 20-ticks-per-point
        // conversion. A power of 30.0 gives 600 ticks.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.iss_magicfromtheeast.spirit_spell_power"))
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
    public Optional<SoundEvent> getCastStartSound() {
        // Whatever Optional the compat returns is passed through unchanged.
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The pulse is only attempted on a ServerLevel, and it comes before activate.
        if (level instanceof ServerLevel serverLevel) {
            // Draws nothing unless the caster is under Red Soul.
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, entity);
        }
        // Called whatever the level type, after the pulse and before super.onCast.
        ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.SPIRIT_EMPOWERMENT, 0x5B97B0);
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * 5 percent per level, so level 4 shows 20.
     */
    private float getPercentSpellPower(int spellLevel) {
        // Turns the per-level fraction into a percent for the tooltip, which shows it with no
        // decimals.
        return spellLevel * SpiritEmpowermentEffect.SPIRIT_SPELL_POWER_PER_LEVEL * 100.0f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
