/*
 * Defines an instant lightning spell. When the level's f_46443_ is false, onCast builds a
 * LightningBallProjectile, places it at the caster, aims it with shoot along m_20154_, gives it
 * damage and an explosion radius, and adds it with m_7967_. Damage is the inherited spell power,
 * and the radius grows by a quarter block per level. getUniqueInfo reports those same two values.
 * Rarity starts at uncommon, with ten levels and an 8 second cooldown.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.entity.LightningBallProjectile;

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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Throws a ball of lightning along the caster's look. It explodes on any hit, striking every
 * living entity within its radius with damage that falls off with distance.
 */
public class LightningBallSpell extends AbstractSpell {

    private final ResourceLocation spellId =
            ResourceLocation.m_214293_("lanlatro", "lightning_ball");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(8)
            .build();

    /**
     * Fields read by AbstractSpell's cost and power calculations. castTime 0 matches the INSTANT
     * cast type.
     */
    public LightningBallSpell() {
        this.manaCostPerLevel = 4;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
        this.baseManaCost = 30;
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
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Skipped when f_46443_ is true, so the projectile is created on one side only.
        if (!level.f_46443_) {
            LightningBallProjectile ball = new LightningBallProjectile(level, caster);
            // Launched from just below eye height, along the look.
            ball.m_6034_(caster.m_20185_(), caster.m_20188_() - 0.1, caster.m_20189_());
            // Position and aim come first, and damage and radius are set before m_7967_, so the
            // ball is added already configured.
            ball.shoot(caster.m_20154_());
            ball.setDamage(getDamage(spellLevel, caster));
            ball.setExplosionRadius(getRadius(spellLevel));
            level.m_7967_(ball);
        }

        // Runs after the spawn block whatever f_46443_ is.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Uses the same getDamage and getRadius as onCast, so the tooltip matches what the ball is
        // given.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1))
        );
    }

    /**
     * The full damage, dealt at the centre of the explosion.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Level 1 gives 2.25 and level 10 gives 4.5.
     */
    private float getRadius(int spellLevel) {
        // A quarter block per level on a 2 block base, so level 4 gives 2.0 + 1.0 = 3.0.
        return 2.0f + spellLevel * 0.25f;
    }
}
