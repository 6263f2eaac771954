/*
 * Runs a long ritual cast that, when it finishes, starts a duel through RedEchoEntity and spends
 * one charge of the player's red soul lantern. Only server players can cast it.
 * checkPreCastConditions requires a charged lantern and an allowed duel start, and onServerPreCast
 * marks a ritual circle centered where the player stood. onServerCastTick checks the lantern, the
 * distance from that center and the duel conditions again every tick, and cancels with a red
 * message on the first failure. onCast checks the lantern once more and uses up a charge only when
 * startDuel reports success.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.item.RedSoulLanternProgressHelper;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;
import io.redspace.ironsspellbooks.spells.TargetAreaCastData;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class CrimsonReflectionSpell extends AbstractSpell {
    private static final int RITUAL_COLOR = 0xA20E22;
    /**
     * Kept squared so it compares directly with a squared distance: the player may drift up to 1.5
     * blocks (2.25 squared) from the ritual center.
     */
    private static final double MAX_RITUAL_MOVEMENT_SQR = 1.5D * 1.5D;
    private static final DustParticleOptions RITUAL_DUST = new DustParticleOptions(new Vector3f(0.75F, 0.03F, 0.08F), 1.0F);

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "crimson_reflection");

    /**
     * One level, a 180-second cooldown and no crafting; looting and learning are also turned off
     * below.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation())
            .setMaxLevel(1)
            .setCooldownSeconds(180)
            .setAllowCrafting(false)
            .build();

    public CrimsonReflectionSpell() {
        this.baseManaCost = 300;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        // 160 ticks, an eight-second ritual.
        this.castTime = 160;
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
    public boolean allowLooting() {
        return false;
    }

    @Override
    public boolean requiresLearning() {
        return false;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public boolean checkPreCastConditions(Level world, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Anything that is not a ServerPlayer fails here, so the rest of the ritual can rely on a
        // server player.
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        if (!RedSoulLanternProgressHelper.hasChargedLantern(player)) {
            deny(player, "message.lanlatro.crimson_reflection.requires_lantern");
            return false;
        }

        // The duel check supplies its own translation key, so the denial names the condition that
        // failed.
        RedEchoEntity.DuelCheck duelCheck = RedEchoEntity.checkDuelStart(player);
        if (!duelCheck.allowed()) {
            deny(player, duelCheck.messageKey());
            return false;
        }

        return true;
    }

    @Override
    public void onServerPreCast(Level world, int spellLevel, LivingEntity entity,
                                @Nullable MagicData playerMagicData) {
        // The parent pre-cast runs first; the circle is created only for a server player with
        // non-null magic data.
        super.onServerPreCast(world, spellLevel, entity, playerMagicData);
        if (!(entity instanceof ServerPlayer player) || playerMagicData == null) {
            return;
        }

        TargetedAreaEntity ritualArea = TargetedAreaEntity.createTargetAreaEntity(
                world,
                player.m_20182_(),
                4.5F,
                RITUAL_COLOR
        );
        // The area lasts 20 ticks past the effective cast time, so with an effective cast time of
        // 160 it stays 180 ticks and then fades out.
        ritualArea.setDuration(getEffectiveCastTime(spellLevel, player) + 20);
        ritualArea.setShouldFade(true);
        // onServerCastTick measures movement against this stored center; without this data the
        // distance check is skipped.
        playerMagicData.setAdditionalCastData(new TargetAreaCastData(player.m_20182_(), ritualArea));
    }

    @Override
    public void onServerCastTick(Level world, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
        if (!(entity instanceof ServerPlayer player) || !(world instanceof ServerLevel serverLevel)) {
            return;
        }

        // The checks run in a fixed order: lantern, circle distance, then duel. The first failure
        // messages the player and cancels the cast, so later checks are not reached that tick.
        if (!RedSoulLanternProgressHelper.hasChargedLantern(player)) {
            deny(player, "message.lanlatro.crimson_reflection.requires_lantern");
            Utils.serverSideCancelCast(player, false);
            return;
        }

        if (playerMagicData != null
                && playerMagicData.getAdditionalCastData() instanceof TargetAreaCastData area
                && player.m_20238_(area.getCenter()) > MAX_RITUAL_MOVEMENT_SQR) {
            deny(player, "message.lanlatro.crimson_reflection.left_circle");
            Utils.serverSideCancelCast(player, false);
            return;
        }

        RedEchoEntity.DuelCheck duelCheck = RedEchoEntity.checkDuelStart(player);
        if (!duelCheck.allowed()) {
            deny(player, duelCheck.messageKey());
            Utils.serverSideCancelCast(player, false);
            return;
        }

        // Every check above still runs on each tick; only the dust is limited to ticks whose
        // counter is a multiple of 4.
        if (player.f_19797_ % 4 != 0) {
            return;
        }

        // The angle grows by 0.28 per tick, which is 1.12 radians between emissions, so each speck
        // appears further around a 2.4-block circle just above the feet.
        double angle = player.f_19797_ * 0.28D;
        double radius = 2.4D;
        serverLevel.m_8767_(
                RITUAL_DUST,
                player.m_20185_() + Math.cos(angle) * radius,
                player.m_20186_() + 0.15D,
                player.m_20189_() + Math.sin(angle) * radius,
                1,
                0.0D,
                0.04D,
                0.0D,
                0.0D
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Short-circuit order matters: startDuel is tried only while a charged lantern is held,
        // and the charge is spent only when the duel actually starts.
        if (entity instanceof ServerPlayer player
                && RedSoulLanternProgressHelper.hasChargedLantern(player)
                && RedEchoEntity.startDuel(player)) {
            RedSoulLanternProgressHelper.consumeCharge(player);
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public void onServerCastComplete(Level world, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        // Only passes through to the parent; nothing extra happens whether the cast completed or
        // was cancelled.
        super.onServerCastComplete(world, spellLevel, entity, playerMagicData, cancelled);
    }

    /**
     * Sends the translated text in red with the overlay flag set to true.
     */
    private static void deny(ServerPlayer player, String translationKey) {
        player.m_5661_(Component.m_237115_(translationKey).m_130940_(ChatFormatting.RED), true);
    }
}
