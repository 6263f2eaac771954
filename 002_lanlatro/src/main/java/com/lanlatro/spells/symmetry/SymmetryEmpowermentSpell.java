/*
 * Defines an instant self-cast symmetry spell. Its cast passes SYMMETRY_EMPOWERMENT to
 * ElementalChargeActivation.activate and then runs the base cast. The school comes from
 * MagicFromTheEastCompat.symmetrySchoolOrIce and is stored in a field that the config initializer
 * reads. The tooltip shows an effect length from whole points of spell power at 20 ticks each, and
 * a symmetry spell power bonus scaled from SymmetryEmpowermentEffect's per-level constant. Four
 * levels are allowed, from rare rarity, with a 40 second cooldown.
 */
package com.lanlatro.spells.symmetry;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.effect.symmetry.SymmetryEmpowermentEffect;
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
 * Instant self-cast symmetry spell that applies the SYMMETRY_EMPOWERMENT effect through
 * ElementalChargeActivation.
 */
public class SymmetryEmpowermentSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "symmetry_empowerment");
    /**
     * Resolved once per instance when the spell is constructed. Its only use is to feed
     * defaultConfig.
     */
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    /**
     * symmetrySchool is declared above, so it is already set when this initializer runs.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(4)
            .setCooldownSeconds(40)
            .build();

    /**
     * Cost and power numbers match the other empowerment spells. castTime 0 fits INSTANT.
     */
    public SymmetryEmpowermentSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // (int) truncates spell power before the times-20 conversion, so a power of 46.9 shows 920
        // ticks, which is 46 seconds.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.iss_magicfromtheeast.symmetry_spell_power"))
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
        // SYMMETRY_EMPOWERMENT is null without the compat; activate does nothing for a null effect.
        ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.SYMMETRY_EMPOWERMENT, 0x4AA274);
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * 5 percent per level, so level 4 shows 20.
     */
    private float getPercentSpellPower(int spellLevel) {
        // Percent for the tooltip, where it is truncated to zero decimals.
        return spellLevel * SymmetryEmpowermentEffect.SYMMETRY_SPELL_POWER_PER_LEVEL * 100.0f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
