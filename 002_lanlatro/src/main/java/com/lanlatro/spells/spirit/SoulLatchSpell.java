/*
 * Defines a long-cast spirit-school spell that latches onto a single target. The pre-cast check
 * picks a target within 24 blocks and stores it in the caster's cast data, which onCast reads back
 * once the cast completes. On the server, onCast plays a cast pulse and, if the target is valid,
 * spawns a controller entity. That entity receives the caster, the target, a burst damage equal to
 * spell power, a 54-tick duration and the caster's current red-soul state.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.SoulLatchControllerEntity;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.util.RedSoulHelper;
import com.lanlatro.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulLatchSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "soul_latch");
    /**
     * Resolved once per instance through the compat helper and fed into the config below, so the
     * school is fixed when the spell is constructed.
     */
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(22)
            .build();

    /**
     * These values feed the superclass's per-level mana and power scaling; castTime is the charge
     * length in ticks for the LONG cast type.
     */
    public SoulLatchSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 46;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        this.castTime = 18;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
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
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip shows damage truncated to one decimal and converts the fixed 54-tick latch
        // duration to time, which is 2.7 seconds.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getBurstDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getLatchDuration(), 1))
        );
    }

    @Override
    public boolean checkPreCastConditions(Level world, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Its result decides whether the cast may begin, and a found target is saved into the cast
        // data that onCast later reads.
        return Utils.preCastTargetHelper(world, entity, playerMagicData, this, 24, 0.35f);
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        ICastData target = playerMagicData.getAdditionalCastData();
        // Client-side calls, or casts without entity target data, skip straight to the base
        // handling.
        if (world instanceof ServerLevel serverLevel
                && target instanceof TargetEntityCastData targetCastData) {
            // The pulse plays before validation, so it appears even when no controller is spawned.
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, entity);
            LivingEntity targetEntity = targetCastData.getTarget(serverLevel);
            // The target must still resolve, must not be the caster and must pass its status
            // check.
            if (targetEntity != null && targetEntity != entity && targetEntity.m_6084_()) {
                // Damage, duration and the red-soul flag are captured at this moment and do not
                // track later changes to the caster.
                SoulLatchControllerEntity controller = new SoulLatchControllerEntity(
                        ModEntityTypes.SOUL_LATCH_CONTROLLER.get(),
                        serverLevel,
                        entity,
                        targetEntity,
                        getBurstDamage(spellLevel, entity),
                        getLatchDuration(),
                        RedSoulHelper.isActive(entity)
                );
                serverLevel.m_7967_(controller);
            }
        }

        // Runs on every path so the base class's own cast handling always happens.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private int getLatchDuration() {
        // Fixed at 54 ticks for every level.
        return 54;
    }

    private float getBurstDamage(int spellLevel, LivingEntity entity) {
        // Damage is exactly the spell power, so it scales with both level and the caster's stats.
        return getSpellPower(spellLevel, entity);
    }
}
