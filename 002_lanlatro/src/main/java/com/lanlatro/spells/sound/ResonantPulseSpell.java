/*
 * Defines an instant-cast spell that fires a ResonantPulseProjectile along the caster's look
 * direction. onCast builds the projectile, places it just below eye level, launches it with no
 * spread, gives it the current spell power as damage and adds it to the world, and then runs the
 * parent onCast. The tooltip shows only that same spell-power figure. The finish sound comes from
 * SoundCompat and may be empty.
 */
package com.lanlatro.spells.sound;

import com.lanlatro.compat.SoundCompat;
import com.lanlatro.entity.spells.ResonantPulseProjectile;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ResonantPulseSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "resonant_pulse");
    private final DefaultConfig defaultConfig;

    public ResonantPulseSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 12;
        this.spellPowerPerLevel = 3;
        // Zero cast time matches the INSTANT cast type returned below.
        this.castTime = 0;
        this.baseManaCost = 20;

        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.UNCOMMON)
                .setSchoolResource(SoundCompat.schoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(2.0)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getSpellPower(spellLevel, caster), 1))
        );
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
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return SoundCompat.getHarpWaveSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        ResonantPulseProjectile projectile = new ResonantPulseProjectile(world, entity);
        // Starts at the caster's position raised by eye height minus 0.3, so the shot leaves
        // slightly below eye level.
        projectile.m_146884_(entity.m_20182_().m_82520_(0, entity.m_20192_() - 0.3, 0));
        // Launched along the caster's look vector at speed 3.0 with inaccuracy 0.0, so every shot
        // follows the facing direction exactly.
        projectile.m_6686_(entity.m_20154_().f_82479_, entity.m_20154_().f_82480_, entity.m_20154_().f_82481_, 3.0F, 0.0F);
        // Damage is set at launch from getSpellPower for this level and caster.
        projectile.setDamage(getSpellPower(spellLevel, entity));

        // The projectile is added only after its position, heading and damage are all set.
        world.m_7967_(projectile);

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }
}
