/*
 * Instant nature spell that hands its whole effect to ElementalChargeActivation.activate, passing
 * the OVERGROWN mob effect and a fixed hex constant, then finishes through the superclass. The
 * other members only describe the spell: config, resource id, animation and a tooltip. In that
 * tooltip the duration follows spell power, and three percentage bonuses grow linearly with level.
 */
package com.lanlatro.spells.nature;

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

public class OvergrowthSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "overgrowth");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.NATURE_RESOURCE)
            .setMaxLevel(3)
            .setCooldownSeconds(40.0)
            .build();

    /**
     * Spell power is 30 plus 8 per level, and the tooltip reads it as seconds of effect. Mana is
     * 50 plus 25 per level.
     */
    public OvergrowthSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The int cast binds before the multiplication, so power is truncated to whole seconds
        // before it becomes ticks: a power of 38.7 shows as 38 seconds.
        return List.of(Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentArrowDamage(spellLevel), 0), Component.m_237113_("Arrow Damage")),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentArrowVelocity(spellLevel), 0), Component.m_237113_("Arrow Velocity")),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.irons_spellbooks.nature_spell_power")));
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // There is no server check here; what happens on each side is left to activate.
        ElementalChargeActivation.activate(
                world,
                this,
                spellLevel,
                entity,
                ModMobEffects.OVERGROWN,
                0x4CBF1F);
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Level times 30 percent: level 3 shows +90.
     */
    private float getPercentArrowDamage(int spellLevel) {
        return spellLevel * 0.3F * 100;
    }

    /**
     * Level times 10 percent, so level 3 shows +30.
     */
    private float getPercentArrowVelocity(int spellLevel) {
        return spellLevel * 0.1F * 100;
    }

    /**
     * Level times 5 percent, so level 3 shows +15. These three helpers feed only the tooltip.
     */
    private float getPercentSpellPower(int spellLevel) {
        return spellLevel * 0.05F * 100;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
