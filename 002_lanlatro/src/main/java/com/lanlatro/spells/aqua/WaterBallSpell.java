/*
 * Creates and fires a water ball projectile for a long-cast spell. While the cast is held,
 * onServerCastTick runs on every cast tick and either spawns a WaterBallEntity for the caster or
 * refreshes the damage and radius of the one findWaterBall locates. onCast then launches that same
 * ball, or builds and launches a new one if none is found. Both paths and getUniqueInfo share the
 * getDamage and getRadius formulas, so the ball's stats and the tooltip agree.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.WaterBallEntity;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Long-cast water ball that is charged in place while casting and launched on cast. Charging and
 * launching both reuse the caster's own ball when it is found near the caster.
 */
public class WaterBallSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "water_ball");

    private final DefaultConfig defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.COMMON).setSchoolResource(AquaCompat.AQUA_SCHOOL).setMaxLevel(5).setCooldownSeconds(10).build();

    public WaterBallSpell() {
        // Damage and radius below come from getSpellPower rather than from these fields directly.
        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        this.castTime = 40;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_12540_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Entities are only created or changed when f_46443_ is false; otherwise the tick does
        // nothing.
        if (!level.f_46443_) {
            WaterBallEntity waterBall = findWaterBall(level, caster);
            // If no ball is found, for example because the caster's earlier one has left the
            // search area, a new one is spawned, so a single cast can create more than one ball.
            if (waterBall == null) {
                waterBall = new WaterBallEntity(level, caster, getDamage(spellLevel, caster), getRadius(spellLevel, caster));
                level.m_7967_(waterBall);
            } else {
                // Stats are refreshed on every tick, so the charging ball follows any change in
                // the caster's spell power during the cast.
                waterBall.setDamage(getDamage(spellLevel, caster));
                waterBall.setRadius(getRadius(spellLevel, caster));
            }
        }
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_) {
            WaterBallEntity waterBall = findWaterBall(level, caster);
            // Usual path: the ball charged during the cast ticks gets its final stats, is launched
            // from the caster, and a sound plays at the caster's position.
            if (waterBall != null) {
                waterBall.setDamage(getDamage(spellLevel, caster));
                waterBall.setRadius(getRadius(spellLevel, caster));
                waterBall.launch(caster);
                level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.0F, 1.0F);
            } else {
                // When no charged ball is found, a ball is built and launched, and only then added
                // to the level, so it enters the world already launched.
                waterBall = new WaterBallEntity(level, caster, getDamage(spellLevel, caster), getRadius(spellLevel, caster));
                waterBall.launch(caster);
                level.m_7967_(waterBall);
            }
        }

        // super.onCast runs on both sides, after the ball has been handled.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    // Returns the caster's own water ball found near the caster, if any
    private WaterBallEntity findWaterBall(Level level, LivingEntity caster) {
        // Matching is by reference to the caster instance, within the area from
        // m_20191_().m_82400_(5). If several balls match, the first in the list wins, and null
        // comes back when none match.
        List<WaterBallEntity> entities = level.m_45976_(WaterBallEntity.class, caster.m_20191_().m_82400_(5));
        for (WaterBallEntity waterBall : entities) {
            if (waterBall.m_19749_() == caster) {
                return waterBall;
            }
        }
        return null;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Both values are truncated to one decimal and use the same formulas the entity receives.
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[] {Utils.stringTruncation(getDamage(spellLevel, caster), 1)}), Component.m_237110_("ui.irons_spellbooks.radius", new Object[] {Utils.stringTruncation(getRadius(spellLevel, caster), 1)}));
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Example: if getSpellPower returns 3, damage is 5 + 5 × 3 = 20.
        return 5.0F + 5.0F * getSpellPower(spellLevel, caster);
    }

    private float getRadius(int spellLevel, LivingEntity caster) {
        // With the same power of 3, the radius is 2 + 3 = 5.
        return 2.0F + getSpellPower(spellLevel, caster);
    }
}
