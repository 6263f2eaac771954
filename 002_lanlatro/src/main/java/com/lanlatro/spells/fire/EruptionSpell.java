/*
 * Places an EruptionEntity on the ground in front of the caster when a long cast finishes on the
 * server. onCast resolves one FireElementContext and uses it for both the damage given to the
 * entity and its radius. It then copies the soul and infernal flags onto the entity so its look
 * matches the caster's fire element. findGroundTarget picks the spot with a forward block trace
 * followed by a downward one, and nothing is spawned if the downward trace finds no block. The
 * tooltip path instead goes through getDamage and the one-argument getRadius, which resolve their
 * own context and accept a null caster.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.EruptionEntity;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EruptionSpell extends AbstractSpell {
    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "eruption");
    /**
     * Epic minimum rarity, five levels and a 15-second cooldown are the defaults this spell
     * registers with.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    public EruptionSpell() {
        this.manaCostPerLevel = 20;
        this.baseSpellPower = 15;
        this.spellPowerPerLevel = 3;
        this.castTime = 20;
        this.baseManaCost = 60;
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
        return Optional.of(SoundEvents.f_11874_);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Both values are truncated to one decimal. A null caster is allowed here because
        // getDamage and the one-argument getRadius each have a null branch.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius",
                        Utils.stringTruncation(getRadius(caster), 1)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Only a ServerLevel builds and adds the entity; on any other level the method goes
        // straight to super.onCast.
        if (level instanceof ServerLevel serverLevel) {
            FireElementContext context = FireElementContext.resolveForSpell(entity, this);
            // When no ground is found, nothing is placed, but super.onCast below still runs.
            findGroundTarget(level, entity).ifPresent(targetPos -> {
                EruptionEntity eruption = new EruptionEntity(serverLevel, entity,
                        context.applySupportedDamage(getSpellPower(spellLevel, entity), entity));
                // Uses the context resolved above rather than the one-argument overload, so radius
                // and damage come from the same resolution.
                eruption.setRadius(getRadius(entity, context));
                eruption.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
                eruption.setIsSoulFire(context.isSoulFire());
                eruption.setIsInfernalFire(context.isInfernalFire());
                serverLevel.m_7967_(eruption);
            });
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * The forward trace ends 32 units along the view from eye. A miss samples from that far end,
     * and a block hit samples from the struck point. The second trace spans from 8 above to 40
     * below the sample, so a column with no collider in that range yields empty. Both traces
     * ignore fluids, so a target over water lands on the block beneath it.
     */
    private Optional<Vec3> findGroundTarget(Level level, LivingEntity entity) {
        Vec3 eye = entity.m_146892_();
        Vec3 look = eye.m_82549_(entity.m_20154_().m_82490_(32.0));
        BlockHitResult horizontalHit = level.m_45547_(new ClipContext(
                eye,
                look,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity));

        Vec3 sampleFrom = horizontalHit.m_6662_() == HitResult.Type.MISS ? look : horizontalHit.m_82450_();
        BlockHitResult verticalHit = level.m_45547_(new ClipContext(
                sampleFrom.m_82520_(0, 8, 0),
                sampleFrom.m_82520_(0, -40, 0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity));

        if (verticalHit.m_6662_() == HitResult.Type.MISS) {
            return Optional.empty();
        }
        // Raised by 0.02 so the entity starts just above the struck surface instead of exactly on
        // it.
        return Optional.of(verticalHit.m_82450_().m_82520_(0.0, 0.02, 0.0));
    }

    /**
     * Tooltip entry point: with no caster it returns a flat 3.0, otherwise it resolves a context
     * and defers to the two-argument form.
     */
    private float getRadius(LivingEntity entity) {
        if (entity == null) {
            return 3.0F;
        }
        FireElementContext context = FireElementContext.resolveForSpell(entity, this);
        return getRadius(entity, context);
    }

    /**
     * Radius grows with school power plus a fifth of the context's spell power bonus. For example,
     * a power factor of 1.2 and a bonus of 10 give 3.6 + 2.0 = 5.6.
     */
    private float getRadius(LivingEntity entity, FireElementContext context) {
        float powerFactor = (float) getSchoolType().getPowerFor(entity);
        float spellPowerAugment = context.getSpellPowerBonus(entity);
        return 3.0F * powerFactor + (spellPowerAugment / 5.0F);
    }

    /**
     * Matches the damage onCast passes to the entity, but resolves its own context. A null caster
     * gets the unadjusted spell power.
     */
    private float getDamage(int spellLevel, LivingEntity entity) {
        float summonDamage = getSpellPower(spellLevel, entity);
        if (entity == null) {
            return summonDamage;
        }
        FireElementContext context = FireElementContext.resolveForSpell(entity, this);
        return context.applySupportedDamage(summonDamage, entity);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }
}
