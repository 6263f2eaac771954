/*
 * Defines an instant fire spell that applies a combustion charge effect to the caster through
 * ElementalChargeActivation. It picks one of three mob effects, each with its own hex constant,
 * based on the caster's resolved fire element. Soul is checked before infernal in both onCast and
 * the tooltip, so the effect chosen and the attribute named in the tooltip always agree. The
 * tooltip also shows the percent bonus and flat fire damage computed by two level-based helpers.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.util.ElementalChargeActivation;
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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Applies a combustion charge effect; the variant (normal, soul or infernal)
 * follows the caster's fire element.
 */
public class CombustionSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "combustion");
    private final DefaultConfig defaultConfig;

    /**
     * castTime 0 pairs with the INSTANT cast type. Spell power here is read as an effect length in
     * seconds, not as damage.
     */
    public CombustionSpell() {

        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;

        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                .setMaxLevel(3)
                .setCooldownSeconds(40)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The soul flag is tested first, so if both flags were set the soul variant wins, exactly
        // as in onCast.
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        String attributeKey = "attribute.irons_spellbooks.fire_spell_power";
        if (context.isSoulFire()) {
            attributeKey = "attribute.lanlatro.soul_fire_spell_power";
        } else if (context.isInfernalFire()) {
            attributeKey = "attribute.lanlatro.infernal_fire_spell_power";
        }

        // The effect length converts spell power from seconds to ticks by multiplying by 20; a
        // power of 30 shows as 600 ticks. The two lines after it use the percent and flat-damage
        // helpers.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) (getSpellPower(spellLevel, caster) * 20), 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_(attributeKey)),
                Component.m_237110_("attribute.modifier.plus.0", Utils.stringTruncation(getFireDamage(spellLevel), 0), Component.m_237113_("Fire Damage"))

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
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        FireElementContext context = FireElementContext.resolveForSpell(entity, this);
        if (context.isSoulFire()) {
            // The soul and normal branches pass the spell and level to activate, which receives
            // the spell so duration and amplifier can be derived from it.
            ElementalChargeActivation.activate(world, this, spellLevel, entity, ModMobEffects.SOUL_COMBUSTIONED, 0x2593CA);
        } else if (context.isInfernalFire()) {
            // The infernal branch uses the explicit overload instead. Its duration is spell power
            // × 20 ticks and its amplifier is spellLevel − 1, so level 1 gives amplifier 0. The
            // soul effect is supplied as the second argument to infernalCombustionedOr.
            ElementalChargeActivation.activate(world, entity, ModMobEffects.infernalCombustionedOr(ModMobEffects.SOUL_COMBUSTIONED.get()), (int) (getSpellPower(spellLevel, entity) * 20), spellLevel - 1, 0x35C823);
        } else {
            ElementalChargeActivation.activate(world, this, spellLevel, entity, ModMobEffects.COMBUSTIONED, 0xBF711F);
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private float getPercentSpellPower(int spellLevel) {
        // For example, level 2 gives 0.05 × 2 × 100 = 10, which the tooltip shows truncated to 0
        // decimals. This value is only displayed.
        return (0.05f * spellLevel) * 100; // 5% per level
    }

    private float getFireDamage(int spellLevel) {
        // At the maximum level of 3 this gives 15. Like the percent value, it feeds only the
        // tooltip.
        return 5 * spellLevel; // 0 + 5 per level
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
