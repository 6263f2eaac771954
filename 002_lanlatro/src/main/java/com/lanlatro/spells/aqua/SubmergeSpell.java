/*
 * Defines an instant self-cast aqua spell whose onCast passes the level, the spell, the spell
 * level, the caster, the SUBMERGED holder and a fixed int to ElementalChargeActivation.activate,
 * then runs the base onCast. The tooltip builds three lines from the spell level. The effect
 * length is spell power read as seconds. The two percentages come from SubmergedEffect's per-level
 * constant and from a literal 0.5.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.effect.aqua.SubmergedEffect;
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
 * Instant self-cast aqua spell. The cast hands the SUBMERGED effect to ElementalChargeActivation;
 * while it lasts, the caster's hits wet their targets.
 */
public class SubmergeSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "submerge");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(3)
            .setCooldownSeconds(40)
            .build();

    /**
     * The base spell reads these values, and castTime stays 0 to match the INSTANT cast type
     * returned below.
     */
    public SubmergeSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The int cast applies to getSpellPower alone, before the multiply, so a power of 38.7
        // becomes 38 seconds, 760 ticks, which timeFromTicks then formats with one decimal.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.lanlatro.aqua_spell_power")),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSwimSpeed(spellLevel), 0), Component.m_237113_("Swim Speed"))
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
        // This method makes no side check of its own, so activate gets the level as passed, and
        // any split between client and server is left to it.
        ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.SUBMERGED, 0x2394A4);
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * 5 percent per level, so level 3 shows 15.
     */
    private float getPercentSpellPower(int spellLevel) {
        // The constant is read from SubmergedEffect, so the shown percentage follows any change
        // made to it there.
        return spellLevel * SubmergedEffect.AQUA_SPELL_POWER_PER_LEVEL * 100.0f;
    }

    /**
     * The effect's swim speed modifier is 0.5 per level, so level 3 shows 150.
     */
    private float getPercentSwimSpeed(int spellLevel) {
        // Here 0.5 is a literal and is not read from SubmergedEffect, so it has to be kept equal
        // to the effect's modifier by hand.
        return spellLevel * 0.5f * 100.0f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
