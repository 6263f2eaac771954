/*
 * Implements a long-cast, two-step spell that ties two entities together with a SHACKLED
 * connection. The first cast stores its target as a pending entry in the player's connection data
 * and grants recasts. A later cast on a different entity, made before that entry expires, consumes
 * the entry and asks ConnectionEventHandler to create the link for getDuration ticks. Only
 * ServerPlayer casters mark or link anything, and every path through onCast ends by calling
 * super.onCast.
 */
package com.lanlatro.spells.evocation;

import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.capabilities.ConnectionPendingCastData;
import com.lanlatro.compat.AquaCompat;
import com.lanlatro.event.ConnectionEventHandler;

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
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ChainConnectionSpell extends AbstractSpell {
    /**
     * Used both as the pending entry's expiry offset and as the recast instance's duration, so the
     * two windows stay the same length.
     */
    private static final int RECAST_WINDOW_TICKS = 100;
    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "chain_connection");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(5)
            .setCooldownSeconds(32)
            .build();

    /**
     * Spell power is zero at every level, so the link's duration and range depend only on
     * spellLevel through getDuration and getMaxDistance.
     */
    public ChainConnectionSpell() {
        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        this.castTime = 15;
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
    public int getRecastCount(int spellLevel, LivingEntity entity) {
        // Fixed at 2 whatever the level or entity; markFirstTarget passes this count into the
        // RecastInstance it creates.
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.distance", Utils.stringTruncation(getMaxDistance(spellLevel), 1)));
    }

    @Override
    public io.redspace.ironsspellbooks.api.util.AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public io.redspace.ironsspellbooks.api.util.AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_144243_);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_11745_);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The 24-block range bounds how far the first or second target can be picked; onCast
        // relies on the TargetEntityCastData this targeting leaves in the magic data.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35f);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ICastData cast = playerMagicData.getAdditionalCastData();
        // On a client level, or without entity target data, nothing is marked or linked and only
        // the base cast handling runs.
        if (!(level instanceof ServerLevel serverLevel) || (!(cast instanceof TargetEntityCastData target))) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }
        LivingEntity secondEntity = target.getTarget(serverLevel);
        if (secondEntity == null) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }
        // Targeting the caster itself, or an entity for which m_6084_ is false, is ignored the
        // same way.
        if (secondEntity == caster || !secondEntity.m_6084_()) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }
        // Non-player casters fall through to super.onCast without marking or linking.
        if (caster instanceof ServerPlayer serverPlayer) {
            ConnectionPendingCastData pending = ConnectionDataHelper.getPendingCastData(serverPlayer);
            // With a still-pending first target, this cast links it to the new target; otherwise the new target is marked.
            if (pending.isActive(level.m_46467_()) && pending.getKind() == ConnectionKind.SHACKLED) {
                UUID firstTargetUuid = pending.getFirstTargetUuid();
                LivingEntity firstEntity = getLivingTarget(serverLevel, firstTargetUuid);
                // The entry is cleared and saved before the first entity is checked, so a stored
                // target is consumed only once, whether or not the link succeeds.
                pending.clear();
                ConnectionDataHelper.setPendingCastData(serverPlayer, pending);

                // If the first entity could not be found, fails m_6084_, or is the same as the new
                // target, the new target becomes a fresh pending first target instead.
                if (firstEntity != null && firstEntity.m_6084_() && firstEntity != secondEntity) {
                    ConnectionEventHandler.createLink(serverLevel, caster, firstEntity, secondEntity, spellLevel, getDuration(spellLevel), ConnectionKind.SHACKLED);
                } else {
                    markFirstTarget(serverLevel, serverPlayer, playerMagicData, secondEntity, spellLevel, castSource, pending);
                }
            } else {
                markFirstTarget(serverLevel, serverPlayer, playerMagicData, secondEntity, spellLevel, castSource, pending);
            }
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void markFirstTarget(ServerLevel level, ServerPlayer serverPlayer, MagicData playerMagicData, LivingEntity secondEntity, int spellLevel, CastSource castSource, ConnectionPendingCastData pending) {
        // The expiry is the current m_46467_ value plus the window; for example, 1000 becomes
        // 1100, after which isActive is expected to report the entry as stale.
        pending.set(secondEntity.m_20148_(), spellLevel, level.m_46467_() + RECAST_WINDOW_TICKS, ConnectionKind.SHACKLED);
        ConnectionDataHelper.setPendingCastData(serverPlayer, pending);
        // A recast is added only when none exists for this spell, so re-marking during an open
        // recast window does not stack instances.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            playerMagicData.getPlayerRecasts().addRecast(new RecastInstance(getSpellId(), spellLevel, getRecastCount(spellLevel, secondEntity), RECAST_WINDOW_TICKS, castSource, null), playerMagicData);
        }
        // Both particle bursts are centred at half the target's m_20206_ value above its base.
        level.m_8767_(ParticleTypes.f_123809_, secondEntity.m_20185_(), secondEntity.m_20186_() + secondEntity.m_20206_() * 0.5F, secondEntity.m_20189_(), 10, 0.25D, 0.35D, 0.25D, 0.05D);
        level.m_8767_(ParticleTypes.f_123797_, secondEntity.m_20185_(), secondEntity.m_20186_() + secondEntity.m_20206_() * 0.5F, secondEntity.m_20189_(), 4, 0.2D, 0.2D, 0.2D, 0.02D);
    }

    private LivingEntity getLivingTarget(ServerLevel level, UUID uuid) {
        // Returns null for a null UUID or for any looked-up entity that is not a LivingEntity,
        // which the caller treats as a missing first target.
        if (uuid == null) {
            return null;
        }
        return level.m_8791_(uuid) instanceof LivingEntity living ? living : null;
    }

    public int getDuration(int spellLevel) {
        // Level 1 gives 200 ticks and level 5 gives 360, rising by 40 per level.
        return 160 + spellLevel * 40;
    }

    public float getMaxDistance(int spellLevel) {
        // Level 1 gives 5.0 and level 5 gives 7.0. Within this class it is only shown in
        // getUniqueInfo.
        return 4.5F + spellLevel * 0.5F;
    }
}
