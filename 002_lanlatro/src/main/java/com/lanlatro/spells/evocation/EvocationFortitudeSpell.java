/*
 * Defines an instant self-cast evocation spell whose cast is handed to
 * ElementalChargeActivation.activate, together with the EVOCATION_FORTITUDE effect and a fixed
 * integer. The tooltip shows two things. One is an effect length derived from the caster's spell
 * power. The other is a bonus percentage for evocation spell power and summon damage that depends
 * only on spell level. How these values reach the effect is decided inside activate, not here.
 */
package com.lanlatro.spells.evocation;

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

public class EvocationFortitudeSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "evocation_fortitude");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.EVOCATION_RESOURCE)
            .setMaxLevel(3)
            .setCooldownSeconds(40)
            .build();

    /**
     * castTime is 0, which fits the INSTANT cast type returned by getCastType.
     */
    public EvocationFortitudeSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The int cast applies to the spell power before the multiplication by 20, so a power of
        // 38.7 shows 760 ticks, or 38 seconds. Both bonus rows show the same figure from
        // getPercentSpellPower, differing only in the attribute name.
        return List.of(
                Component.m_237110_(
                        "ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)
                ),
                Component.m_237110_(
                        "attribute.modifier.plus.1",
                        Utils.stringTruncation(getPercentSpellPower(spellLevel), 0),
                        Component.m_237115_("attribute.irons_spellbooks.evocation_spell_power")
                ),
                Component.m_237110_(
                        "attribute.modifier.plus.1",
                        Utils.stringTruncation(getPercentSpellPower(spellLevel), 0),
                        Component.m_237115_("attribute.irons_spellbooks.summon_damage")
                )
        );
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // No side check is made before this call. activate receives the spell, its level and the
        // caster every time onCast runs, and decides itself what to apply.
        ElementalChargeActivation.activate(
                level,
                this,
                spellLevel,
                entity,
                ModMobEffects.EVOCATION_FORTITUDE,
                0x969CA4
        );

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private float getPercentSpellPower(int spellLevel) {
        // Returns a percentage, not a fraction: level 1 gives 5 and level 3 gives 15. Caster
        // attributes play no part, unlike in the duration row.
        return spellLevel * 0.05f * 100f;
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
