/*
 * Summons a FirestormVortexEntity at the point the caster aims at, up to 28 units ahead, after a
 * long cast. Damage per pulse, radius and lifetime come from the private helpers. onCast and the
 * tooltip call the same helpers, so the displayed figures match the spawned vortex. On the server
 * branch, onCast also copies the soul and infernal flags from FireElementContext onto the vortex
 * and plays a sound at the target.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.FirestormVortexEntity;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FirestormVortexSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "firestorm_vortex");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(18)
            .build();

    public FirestormVortexSpell() {
        this.manaCostPerLevel = 18;
        this.baseManaCost = 55;
        this.baseSpellPower = 12;
        this.spellPowerPerLevel = 3;
        this.castTime = 20;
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
        return Optional.of(SoundEvents.f_11705_);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Duration is shown in seconds by dividing ticks by 20, so level 1 reads 7.0.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.duration", Utils.stringTruncation((float) getLifetimeTicks(spellLevel) / 20.0F, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_) {
            FireElementContext context = FireElementContext.resolveForSpell(entity, this);
            float damagePerPulse = getDamagePerPulse(spellLevel, entity);
            float radius = getRadius(entity);
            int lifetimeTicks = getLifetimeTicks(spellLevel);

            // The filter e -> false accepts no entity, so the target point comes from the trace
            // alone. The vortex is placed at that point whatever it is.
            HitResult hitResult = Utils.raycastForEntity(level, entity, entity.m_146892_(),
                    entity.m_146892_().m_82549_(entity.m_20154_().m_82490_(28.0D)), true, 0.0f,
                    e -> false);
            Vec3 targetPos = hitResult.m_82450_();

            FirestormVortexEntity vortex = new FirestormVortexEntity(level, entity, damagePerPulse, radius, lifetimeTicks);
            vortex.setVariant(1);
            vortex.setIsSoulFire(context.isSoulFire());
            vortex.setIsInfernalFire(context.isInfernalFire());
            vortex.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
            level.m_7967_(vortex);

            level.m_6263_(null, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, SoundEvents.f_11701_, SoundSource.PLAYERS, 1.0F, 0.8F);
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * A null caster gets a fixed 3.5. Otherwise the sum is kept within 3.0 to 7.5. A school power
     * of 1.0 and a bonus of 10 give 2.8 + 1.2 + 1.2 = 5.2, and with both at 0 the 2.8 is raised to
     * 3.0.
     */
    private float getRadius(LivingEntity caster) {
        if (caster == null) {
            return 3.5F;
        }
        float scalingFactor = (float) getSchoolType().getPowerFor(caster);
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        float bonus = context.getSpellPowerBonus(caster);
        return Mth.m_14036_(2.8F + scalingFactor * 1.2F + bonus * 0.12F, 3.0F, 7.5F);
    }

    /**
     * Adjusted spell power feeds a linear formula: a power of 15 gives 2.5 + 6.75 = 9.25 per
     * pulse. A null caster skips the context step.
     */
    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        float spellPower = getSpellPower(spellLevel, caster);
        if (caster != null) {
            FireElementContext context = FireElementContext.resolveForSpell(caster, this);
            spellPower = context.applySupportedDamage(spellPower, caster);
        }
        return 2.5F + spellPower * 0.45F;
    }

    /**
     * The level is clamped to 1 through 5 first, so levels outside that range reuse the end
     * values. Level 1 gives 140 ticks and level 5 gives 260.
     */
    private int getLifetimeTicks(int spellLevel) {
        int clamped = Mth.m_14045_(spellLevel, 1, 5);
        return 140 + (clamped - 1) * 30;
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }
}
