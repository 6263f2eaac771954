/*
 * Defines an instant lightning spell that spawns a fan of LightningLanceDanceProjectile entities
 * above the caster and holds them in place with a wait timer. onCast gets the count from
 * getSwordCount and spaces the projectiles evenly across a 180 degree arc centred on the caster's
 * m_6080_ yaw. Each projectile gets the same getSpellPower damage and the caster's rotation, and
 * is added to the level before control passes to the superclass. getUniqueInfo shows the same
 * damage and count in the tooltip.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.entity.LightningLanceDanceProjectile;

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
import net.minecraft.world.phys.Vec3;

public class LightningDanceSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "lightning_dance");
    
    /**
     * Built once per spell instance; getDefaultConfig hands back this same object on every call.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(8)
            .setCooldownSeconds(20.0)
            .build();
    
    public LightningDanceSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
        // A castTime of 0 goes with the INSTANT cast type returned by getCastType.
        this.castTime = 0; // 즉시 시전
        this.baseManaCost = 50;
    }
    
    @Override
    public List<net.minecraft.network.chat.MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Both lines use the same sources as onCast, so the tooltip damage and count match what a
        // cast spawns; each number goes through Utils.stringTruncation with 1.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getSpellPower(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getSwordCount(spellLevel), 1))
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
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        int swordCount = getSwordCount(spellLevel);

        Vec3 casterPos = entity.m_146892_();

        // 머리 위 1.5블록을 중심으로 검을 배치
        Vec3 orbCenter = casterPos.m_82520_(0, 1.5, 0);

        float headYawRotation = entity.m_6080_();

        // 머리 방향 기준 180도 부채꼴로 검을 고르게 배치
        float arcAngle = 180.0F;
        // The arc is split into swordCount - 1 gaps so the first and last projectiles sit on its
        // ends: at level 1 there are 3 projectiles, angleStep is 90 and startAngle is -90, giving
        // offsets -90, 0 and 90. The one-projectile branch avoids dividing by zero and puts it at
        // the yaw itself.
        float angleStep = swordCount > 1 ? arcAngle / (swordCount - 1) : 0.0F;
        float startAngle = swordCount > 1 ? -arcAngle / 2.0F : 0.0F;

        for (int i = 0; i < swordCount; i++) {
            float offsetAngle = startAngle + (angleStep * i);
            float adjustedAngle = headYawRotation + offsetAngle;

            double orbRadius = 1.5;
            // x uses -sin and z uses cos of the combined angle. At angle 0 a projectile sits 1.5
            // blocks along +z, and at 90 it sits 1.5 along -x. y is untouched, so every projectile
            // shares orbCenter's height.
            double xOffset = -Math.sin(Math.toRadians(adjustedAngle)) * orbRadius;
            double zOffset = Math.cos(Math.toRadians(adjustedAngle)) * orbRadius;

            Vec3 swordSpawnPos = orbCenter.m_82520_(xOffset, 0, zOffset);

            // A fresh projectile is made on each pass. All of them get identical damage, wait
            // timer and rotation and differ only in spawn position.
            LightningLanceDanceProjectile sword = new LightningLanceDanceProjectile(level, entity);
            sword.setDamage(getSpellPower(spellLevel, entity));
            sword.setWaitTimer(120);
            sword.m_6034_(swordSpawnPos.f_82479_, swordSpawnPos.f_82480_, swordSpawnPos.f_82481_);
            // 대기 중 제자리에 머물도록 속도 0
            sword.m_20256_(Vec3.f_82478_);
            
            // Every projectile takes the caster's yaw and m_146909_ value, not its own arc angle,
            // and setForcedRotation receives the same pair.
            sword.m_146922_(headYawRotation);
            sword.m_146926_(entity.m_146909_());
            sword.setForcedRotation(headYawRotation, entity.m_146909_());

            level.m_7967_(sword);
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
    
    /**
     * One more per level on a base of 2: level 1 gives 3 and max level 8 gives 10.
     */
    private int getSwordCount(int spellLevel) {
        return 2 + spellLevel;
    }
    
    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
