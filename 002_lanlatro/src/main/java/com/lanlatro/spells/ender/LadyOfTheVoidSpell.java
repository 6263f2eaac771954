/*
 * Defines a legendary long-cast ender spell that fires a single chain projectile from just in
 * front of the caster along the look direction. onCast builds a LadyVoidChainProjectileEntity with
 * damage and range from getFinalDamage and getRange, the same helpers that getUniqueInfo shows,
 * then places it, shoots it and adds it to the level. Range grows with spell level and with any
 * ender power above 1, and damage grows with spell power on top of a flat base.
 */
package com.lanlatro.spells.ender;

import com.lanlatro.entity.LadyVoidChainProjectileEntity;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LadyOfTheVoidSpell extends AbstractSpell {

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "lady_of_the_void");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(32)
            .build();

    public LadyOfTheVoidSpell() {
        this.baseManaCost = 90;
        this.manaCostPerLevel = 17;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 2;
        this.castTime = 26;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11745_);
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12520_);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_(
                        "ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getFinalDamage(spellLevel, caster), 1)
                ),
                Component.m_237110_(
                        "ui.irons_spellbooks.range",
                        Utils.stringTruncation(getRange(spellLevel, caster), 1)
                )
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The projectile constructor takes a ServerLevel, so it is spawned only when the level is
        // one. super.onCast still runs either way.
        if (level instanceof ServerLevel) {
            // One direction vector both offsets the start point and is passed to shoot, so the
            // projectile leaves along the line it was placed on.
            Vec3 direction = caster.m_20154_().m_82541_();

            // Launch slightly in front of and below the caster's eyes
            Vec3 origin = caster.m_146892_()
                    .m_82549_(direction.m_82490_(0.65D))
                    .m_82520_(0.0D, -0.18D, 0.0D);

            LadyVoidChainProjectileEntity projectile = new LadyVoidChainProjectileEntity(
                    (ServerLevel) level,
                    caster,
                    getFinalDamage(spellLevel, caster),
                    getRange(spellLevel, caster)
            );

            projectile.m_146884_(origin);
            projectile.shoot(direction);
            level.m_7967_(projectile);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getRange(int spellLevel, LivingEntity caster) {
        // A null caster counts as ender power 1.0, which gives no bonus. Only power above 1 adds
        // range, so a power of 0.8 adds nothing rather than subtracting.
        float enderPower = caster == null ? 1.0f : (float) getSchoolType().getPowerFor(caster);
        float enderBonus = Math.max(0.0f, enderPower - 1.0f);
        // The sum is passed with 23.5 and 32 to Mth.m_14036_. For example, level 1 at power 1.0
        // gives 22 + 1.5 = 23.5, and level 5 at power 1.3 gives 22 + 7.5 + 0.3 = 29.8.
        return Mth.m_14036_(22.0f + spellLevel * 1.5f + enderBonus, 23.5f, 32.0f);
    }

    private float getFinalDamage(int spellLevel, LivingEntity caster) {
        // A flat 7 is added to the scaled power, so a spell power of 10 yields 7 + 10.8 = 17.8 for
        // the projectile and the tooltip alike.
        return 7.0f + getSpellPower(spellLevel, caster) * 1.08f;
    }
}
