/*
 * Summons a fan of PhantomBarrageProjectile above and behind the caster, starting with three
 * projectiles and adding one per level. onCast spreads them evenly over 140 degrees around the
 * caster's m_6080_ yaw, 3.5 blocks out and 1.5 above head height with random vertical jitter. It
 * sets each projectile's damage and a staggered wait timer before adding it to the level.
 * getDamage and getProjectileCount also supply the tooltip, so the listed count matches the number
 * spawned.
 */
package com.lanlatro.spells.symmetry;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.PhantomBarrageProjectile;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PhantomBarrageSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "phantom_barrage");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(10)
            .setCooldownSeconds(20.0)
            .build();

    public PhantomBarrageSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 25;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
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
        return Optional.of(SoundEvents.f_11842_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count",
                        Utils.stringTruncation(getProjectileCount(spellLevel), 0)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        int count = getProjectileCount(spellLevel);
        float damage = getDamage(spellLevel, caster);

        float spread = 140.0f; // Total angle spread
        // Spaces the projectiles evenly across the span. At level 1 the count is 3 and the step is
        // 70, giving angles -70, 0 and 70. At level 10 there are 12 projectiles about 12.7° apart
        // (140 / 11). The guard avoids dividing by zero; with a count of 1 the lone projectile
        // would sit at -70.
        float step = count > 1 ? spread / (count - 1) : 0;
        float startAngle = -spread / 2.0f;

        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() + 1.5, 0); // Spawn above the caster's head
        float facingYaw = caster.m_6080_(); // Yaw the fan is arranged around

        for (int i = 0; i < count; i++) {
            float angle = startAngle + step * i;
            // Calculate position on the fan with a random height offset
            double yawRad = Math.toRadians(facingYaw + angle + 180);
            double radius = 3.5; // Spread radius

            // Offset Y by random value between -0.5 and 0.5
            double yOffset = (caster.m_217043_().m_188500_() - 0.5) * 1.0;

            Vec3 spawnPos = center.m_82520_(
                    -Math.sin(yawRad) * radius,
                    yOffset,
                    Math.cos(yawRad) * radius);

            PhantomBarrageProjectile projectile = new PhantomBarrageProjectile(level, caster);
            projectile.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // Every projectile gets the same damage value, computed once before the loop.
            projectile.m_36781_(damage);

            // Projectiles are released one after another along the fan, starting from startAngle.
            // The timers run 20, 25, 30…, so the last of three is at 30 and the twelfth at level
            // 10 is at 75.
            projectile.setWaitTimer(20 + i * 5);

            level.m_7967_(projectile);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    private int getProjectileCount(int spellLevel) {
        return spellLevel + 2; // 3 at lvl 1, +1 per lvl
    }
}
