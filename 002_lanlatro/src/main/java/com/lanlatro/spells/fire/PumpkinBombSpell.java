/*
 * Defines a long-cast fire spell that launches a PumpkinBombEntity carrying a direct-hit damage, a
 * splash damage of one fifth of that power, a radius and an effect duration. onCast works out each
 * value through the private helpers and copies the soul-fire and infernal-fire flags from the
 * FireElementContext resolved for the caster. It then adds the projectile to the level and calls
 * the superclass cast. getUniqueInfo calls the same helpers, so the tooltip shows the same figures
 * a cast would set. Each helper falls back to raw spell power, or to a fixed 3-block radius, when
 * the caster is null.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.PumpkinBombEntity;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PumpkinBombSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "pumpkin_bomb");
    /**
     * Defaults returned by getDefaultConfig: fire school, minimum rarity RARE, at most level 5 and
     * a 5-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(5.0)
            .build();

    /**
     * Mana cost grows by 10 per level from a base of 20, and spell power grows by 1 per level from
     * 5. castTime 30 is the charge length used with the LONG cast type.
     */
    public PumpkinBombSpell() {
        this.manaCostPerLevel = 10;
        this.baseManaCost = 20;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 1;
        this.castTime = 30;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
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
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12473_);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getInitialDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.aoe_damage",
                        Utils.stringTruncation(getAoEDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius",
                        Utils.stringTruncation(getRadius(caster), 1)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        // Duration grows by 60 per level from 200, so level 1 gives 260 and level 5 gives 200 +
        // 300 = 500.
        int effectDuration = 200 + (spellLevel * 60);

        PumpkinBombEntity projectile = new PumpkinBombEntity(level, caster);
        projectile.setDamage(getInitialDamage(spellLevel, caster), getAoEDamage(spellLevel, caster));
        projectile.setRadius(getRadius(caster));
        projectile.setEffectDuration(effectDuration);
        projectile.setIsSoulFire(context.isSoulFire());
        projectile.setIsInfernalFire(context.isInfernalFire());

        projectile.m_37251_(caster, caster.m_146909_(), caster.m_146908_(), 0.0F, 1.5F, 1.0F);
        // The projectile is added only after its damage, radius, duration and both fire flags are
        // set, so it enters the level with every value from this cast.
        level.m_7967_(projectile);

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Spell power is passed through the caster's FireElementContext.applySupportedDamage. With a
     * null caster no context can be resolved, so the raw power is returned unchanged.
     */
    private float getInitialDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power;
        }
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        return context.applySupportedDamage(power, caster);
    }

    /**
     * Splash damage is 0.2 times the same adjusted power used for the direct hit; for example, an
     * adjusted power of 10 gives 2.0.
     */
    private float getAoEDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power * 0.2F;
        }
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        return context.applySupportedDamage(power, caster) * 0.2F;
    }

    /**
     * The 3-block base is scaled by the caster's fire school power, and the context's spell power
     * bonus adds one block per 5 points. School power 1.2 with a bonus of 10 gives 3.6 + 2 = 5.6.
     */
    private float getRadius(LivingEntity caster) {
        if (caster == null) {
            return 3.0F;
        }
        float schoolPower = (float) getSchoolType().getPowerFor(caster);
        float bonus = FireElementContext.resolveForSpell(caster, this).getSpellPowerBonus(caster);
        return 3.0F * schoolPower + (bonus / 5.0F);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }
}
