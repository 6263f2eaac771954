/*
 * Summons a body of controlled water held ahead of the caster for a limited time. The long cast
 * only emits particles on each server tick; the real work happens in onCast. onCast first ends any
 * earlier water the caster owns, found through findControlledWater. It then builds a
 * ControlledWaterEntity with a lifetime from getDurationTicks, damage from spell power and a start
 * point from computeControlPosition, before adding it to the level. CONTROL_DISTANCE is public and
 * is also shown in the tooltip.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.ControlledWaterEntity;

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

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WaterControlSpell extends AbstractSpell {

    /**
     * Reach from the caster's eyes to the held water; computeControlPosition compares against its
     * square, 20.25.
     */
    public static final double CONTROL_DISTANCE = 4.5D;
    private static final int BASE_DURATION_TICKS = 120;
    private static final int DURATION_PER_LEVEL_TICKS = 20;
    /**
     * Distance the water is pulled back along the look direction from a block hit, so it sits in
     * front of the surface rather than on it.
     */
    private static final double BLOCK_PUSHBACK = 0.6D;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "water_control");

    private final DefaultConfig defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.COMMON).setSchoolResource(AquaCompat.AQUA_SCHOOL).setMaxLevel(5).setCooldownSeconds(12.0).build();

    public WaterControlSpell() {
        this.baseManaCost = 35;
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 7;
        this.spellPowerPerLevel = 2;
        this.castTime = 20;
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

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_11774_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_LONG_CAST;
    }

    /**
     * Always true, so this hook never blocks a cast.
     */
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        return true;
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Particles are emitted only on a ServerLevel, at 0.75 and 0.8 of m_20192_ above the
        // caster's base y.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123769_, caster.m_20185_(), caster.m_20186_() + caster.m_20192_() * 0.75D, caster.m_20189_(), 3, 0.10D, 0.12D, 0.10D, 0.01D);
            serverLevel.m_8767_(ParticleTypes.f_123804_, caster.m_20185_(), caster.m_20186_() + caster.m_20192_() * 0.8D, caster.m_20189_(), 4, 0.12D, 0.12D, 0.12D, 0.0D);
        }
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_) {
            ControlledWaterEntity existingWater = findControlledWater(level, caster);

            // Earlier water owned by this caster within the 24 search range is passed to m_146870_
            // before the new one is made. Water beyond that range is left alone.
            if (existingWater != null) {
                existingWater.m_146870_();
            }

            ControlledWaterEntity controlledWater = new ControlledWaterEntity(level, caster);
            // Lifetime and damage are set before the entity is added to the level, so it enters
            // the world already configured.
            controlledWater.setLifetime(getDurationTicks(spellLevel));
            controlledWater.setDamage(getImpactDamage(spellLevel, caster));

            // The starting point is taken from the caster's look at the moment the cast finishes.
            Vec3 targetPosition = computeControlPosition(level, caster);
            controlledWater.followTarget(targetPosition, caster);

            level.m_7967_(controlledWater);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip shows damage to one decimal, the fixed 4.5 distance, and the lifetime
        // converted from ticks.
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[] {Utils.stringTruncation(getImpactDamage(spellLevel, caster), 1)}),
                Component.m_237110_("ui.irons_spellbooks.distance", new Object[] {Utils.stringTruncation(CONTROL_DISTANCE, 1)}),
                Component.m_237110_("ui.irons_spellbooks.effect_length", new Object[] {Utils.timeFromTicks(getDurationTicks(spellLevel), 1)}));
    }

    private ControlledWaterEntity findControlledWater(Level level, LivingEntity caster) {
        // The search reaches 24 around the caster, far wider than the 4.5 placement distance. It
        // returns the first water whose isOwnedBy accepts the caster, or null if none does.
        List<ControlledWaterEntity> waters = level.m_45976_(ControlledWaterEntity.class, caster.m_20191_().m_82400_(24.0D));

        for (ControlledWaterEntity water : waters) {
            if (water.isOwnedBy(caster)) {
                return water;
            }
        }

        return null;
    }

    private int getDurationTicks(int spellLevel) {
        // Example: level 1 gives 120 ticks, and level 5 gives 120 + 4 × 20 = 200. No clamp is
        // applied, so level 0 would give 100.
        return BASE_DURATION_TICKS + (spellLevel - 1) * DURATION_PER_LEVEL_TICKS;
    }

    private float getImpactDamage(int spellLevel, LivingEntity caster) {
        // Impact damage is the spell power itself, with no further scaling.
        return getSpellPower(spellLevel, caster);
    }

    // Point ahead of the caster's eyes, pulled back from any block in the way
    private Vec3 computeControlPosition(Level level, LivingEntity caster) {
        Vec3 eyePosition = caster.m_146892_();
        Vec3 look = caster.m_20154_().m_82541_();
        // maxTarget is the eye position plus the look direction scaled by CONTROL_DISTANCE.
        Vec3 maxTarget = eyePosition.m_82549_(look.m_82490_(CONTROL_DISTANCE));

        // Fluids are ignored by the raycast, so water in the path does not stop it.
        HitResult hitResult = Utils.raycastForBlock(level, eyePosition, maxTarget, ClipContext.Fluid.NONE);

        // Comparing squared distances avoids a square root: a block hit counts only if it is
        // closer than 20.25. Example with a unit look vector: a wall 3 blocks ahead puts the water
        // 0.6 back from the hit point, about 2.4 from the eyes.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK && hitResult.m_82450_().m_82557_(eyePosition) < (CONTROL_DISTANCE * CONTROL_DISTANCE)) {
            return hitResult.m_82450_().m_82546_(look.m_82490_(BLOCK_PUSHBACK));
        }

        // Without a close enough block hit, the full-distance point is used.
        return maxTarget;
    }
}
