/*
 * Defines a long-cast spell that plants a damaging bell on the ground where the caster aims and
 * places a healing circle at the same spot. onCast ray-traces up to 24 along the look and drops
 * the hit point onto the ground through getGroundY. It then builds a BellEntity from radius,
 * per-pulse damage, lifetime and PULSE_INTERVAL. SoundCompat.spawnHealingCircle gets the same
 * position, radius and lifetime, plus a level-based amplifier. One config flag gates both crafting
 * and looting.
 */
package com.lanlatro.spells.evocation;

import com.lanlatro.compat.SoundCompat;
import com.lanlatro.config.Config;
import com.lanlatro.entity.BellEntity;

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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JingleBellSpell extends AbstractSpell {

    /**
     * The pulse spacing is passed unchanged to every BellEntity. Unlike radius and lifetime, it
     * does not scale with spell level.
     */
    private static final int PULSE_INTERVAL = 28;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "jingle_bell");

    private final DefaultConfig defaultConfig;

    public JingleBellSpell() {
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 10;
        this.baseManaCost = 34;

        // The config is built in the constructor, with its school taken from
        // SoundCompat.alshanexSchoolOrEvocation, so the school is fixed once when the spell object
        // is created.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(SoundCompat.alshanexSchoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(14)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_(
                        "ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1)
                ),
                Component.m_237110_(
                        "ui.irons_spellbooks.radius",
                        Utils.stringTruncation(getRadius(spellLevel), 1)
                ),
                Component.m_237110_(
                        "ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getLifetimeTicks(spellLevel), 1)
                )
        );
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
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11699_);
    }

    public Optional<SoundEvent> getCastFinishSound() {
        // The harp wave sound from SoundCompat is used when present, and otherwise the finish
        // sound falls back to f_11700_.
        return SoundCompat.getHarpWaveSound().or(() -> Optional.of(SoundEvents.f_11700_));
    }

    /**
     * Looting and crafting read the same flag, so they are always enabled or disabled together.
     */
    public boolean allowLooting() {
        return !Config.DISABLE_JINGLE_BELL_CRAFTING_AND_LOOTING.get();
    }

    public boolean allowCrafting() {
        return !Config.DISABLE_JINGLE_BELL_CRAFTING_AND_LOOTING.get();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_) {
            Vec3 eyePosition = caster.m_146892_();
            Vec3 target = Utils.raycastForBlock(
                    level,
                    eyePosition,
                    eyePosition.m_82549_(caster.m_20154_().m_82490_(24.0D)),
                    ClipContext.Fluid.NONE
            ).m_82450_();

            // Snap the bell onto the ground below the aimed point
            double groundY = getGroundY(level, target.f_82479_, target.f_82480_ + 1.5D, target.f_82481_);
            // The ground search starts 1.5 above the aimed point and scans 20 down. The found
            // height is then raised by 0.01 before the bell and circle are placed.
            Vec3 circlePosition = new Vec3(target.f_82479_, groundY + 0.01D, target.f_82481_);

            BellEntity bell = new BellEntity(
                    level,
                    caster,
                    circlePosition.f_82479_,
                    circlePosition.f_82480_,
                    circlePosition.f_82481_,
                    getRadius(spellLevel),
                    getDamagePerPulse(spellLevel, caster),
                    getLifetimeTicks(spellLevel),
                    PULSE_INTERVAL
            );

            level.m_7967_(bell);
            // The bell and the healing circle share circlePosition, radius and lifetime, so both
            // cover the same area for the same span.
            SoundCompat.spawnHealingCircle(level, caster, getHealingAmplifier(spellLevel), getLifetimeTicks(spellLevel), getRadius(spellLevel), circlePosition);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getRadius(int spellLevel) {
        // spellLevel - 1 is held between 0 and 4, so level 1 gives 3.5, level 5 gives 3.5 + 1.4 =
        // 4.9, and higher levels stay at 4.9.
        return 3.5f + 0.35f * Mth.m_14045_(spellLevel - 1, 0, 4);
    }

    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        // A flat 4 is added to 0.8 of spell power, so a power of 10 gives 12 per pulse.
        return 4.0f + getSpellPower(spellLevel, caster) * 0.8f;
    }

    private int getHealingAmplifier(int spellLevel) {
        // The amplifier runs from 0 at level 1 up to 4 at level 5 and beyond, using the same
        // bounded step as radius and lifetime.
        return Mth.m_14045_(spellLevel - 1, 0, 4);
    }

    private int getLifetimeTicks(int spellLevel) {
        // The value is 180 at level 1 and rises by 20 per level to 260 at level 5. The tooltip
        // feeds it to timeFromTicks, so it is in ticks.
        return 180 + 20 * Mth.m_14045_(spellLevel - 1, 0, 4);
    }

    private double getGroundY(Level level, double x, double startY, double z) {
        Vec3 start = new Vec3(x, startY, z);
        Vec3 end = new Vec3(x, startY - 20.0D, z);

        BlockHitResult result = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        ));

        // A block hit returns the height of the hit. With nothing solid within 20 below, the
        // result is startY - 1, which is 0.5 above the aimed point because onCast starts the
        // search 1.5 above it.
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            return result.m_82450_().f_82480_;
        }

        return startY - 1.0D;
    }
}
