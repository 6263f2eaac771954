/*
 * Defines a long-cast ender spell that drops five damaging orbs around the point the caster aims
 * at. onCast traces from the caster's start point to an end 32 look-lengths away and uses the hit
 * location as the centre of a ring. It spawns each orb 15 above that ring and shoots it straight
 * down. Damage comes from getDamage, which the tooltip in getUniqueInfo also reads, so the shown
 * value matches what every orb carries.
 */
package com.lanlatro.spells.ender;

import com.lanlatro.entity.AbyssalOrbEntity;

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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AbyssalOrbsSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "abyssal_orbs");

    /**
     * Rarity, school, level cap and cooldown live in this config, while mana, power and cast time
     * are set on inherited fields in the constructor.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(8)
            .setCooldownSeconds(10)
            .build();

    public AbyssalOrbsSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 30;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 2;
        this.castTime = 40;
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

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11852_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The projectile count is written as 5 here and again in onCast, so changing one without
        // the other makes the tooltip disagree with the spell.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", 5)
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Orbs are created only when f_46443_ is false, but super.onCast below runs in either
        // case.
        if (!level.f_46443_) {
            int projectiles = 5;
            float damage = getDamage(spellLevel, caster);

            Vec3 start = caster.m_146892_();
            Vec3 look = caster.m_20154_();
            Vec3 end = start.m_82549_(look.m_82490_(32));

            // The trace stops at block colliders and ignores fluids, so aiming over water centres
            // the ring on whatever solid block lies under it.
            HitResult hitResult = level.m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    caster
            ));

            Vec3 targetPos = hitResult.m_82450_();

            double radius = 3.0;
            double height = 15.0;

            // Spawn the orbs in a ring above the target point, falling straight down
            for (int i = 0; i < projectiles; i++) {
                // Angles step by 2π/5, or 72 degrees. Orb 0 sits at (+3, +15, 0) from targetPos,
                // and orb 1 at about (+0.93, +15, +2.85).
                double angle = (2 * Math.PI * i) / projectiles;

                double xOffset = radius * Math.cos(angle);
                double zOffset = radius * Math.sin(angle);

                Vec3 spawnPos = targetPos.m_82520_(xOffset, height, zOffset);

                // All five orbs share the one damage value computed before the loop. Each orb is
                // positioned and shot before it is added to the level.
                AbyssalOrbEntity orb = new AbyssalOrbEntity(level, caster);
                orb.setDamage(damage);
                orb.m_146884_(spawnPos);
                orb.shoot(new Vec3(0, -1, 0));
                level.m_7967_(orb);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Damage is three quarters of the inherited spell power, so a spell power of 10 yields 7.5
        // per orb.
        return getSpellPower(spellLevel, caster) * 0.75f;
    }
}
