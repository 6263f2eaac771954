/*
 * Runs a long-cast fire spell in which each server-side player cast summons one SoulfireOrbEntity
 * that orbits in front of the caster, up to five orbs per session. The orbs' UUIDs are kept in
 * per-player FireOrbsRecastData, which is read and written back through ConnectionDataHelper after
 * each change. The static handleBasicAttack sends one front orb per call up to a circle above a
 * target point, and that point is locked on the first such call. Once the last front orb is gone,
 * every sky orb is released together and the data is cleared. Both entry points first discard an
 * expired session and prune dead UUIDs, and each cast or attack pushes the expiry 600 ticks ahead.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.capabilities.FireOrbsRecastData;
import com.lanlatro.entity.SoulfireOrbEntity;
import com.lanlatro.util.FireElementContext;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireOrbsSpell extends AbstractSpell {
    /**
     * Caps the total of front plus sky orbs in a session; it is also the recast count given to the
     * recast instance.
     */
    private static final int PROJECTILE_COUNT = 5;
    /**
     * 20 * 30 = 600 ticks, used both as the session lifetime after the last cast or attack and as
     * the recast instance duration.
     */
    private static final int STORAGE_DURATION_TICKS = 20 * 30;
    /**
     * Horizontal radius of the circle the sky orbs are placed on around the locked target.
     */
    private static final double TARGET_RADIUS = 3.0;
    /**
     * Vertical offset of that circle above the locked target.
     */
    private static final double TARGET_HEIGHT = 15.0;
    /**
     * Delay passed to releaseAfter once every orb has reached the sky.
     */
    private static final int FINAL_HOLD_TICKS = 8;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "fire_orbs");
    private final DefaultConfig defaultConfig = new DefaultConfig()
        .setMinRarity(SpellRarity.EPIC)
        .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
        .setMaxLevel(8)
        .setCooldownSeconds(10)
        .build();

    public FireOrbsSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 30;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 2;
        this.castTime = 5;
    }

    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    public int getRecastCount(int spellLevel, LivingEntity entity) {
        return PROJECTILE_COUNT;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11705_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.m_237110_("ui.irons_spellbooks.damage", new Object[]{Utils.stringTruncation((double) this.getDamage(spellLevel, caster), 1)}),
            Component.m_237110_("ui.irons_spellbooks.projectile_count", new Object[]{PROJECTILE_COUNT})
        );
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Client-side calls and non-player casters get only the base cast handling, with no orb
        // and no session data.
        if (!(level instanceof ServerLevel serverLevel) || !(caster instanceof ServerPlayer player)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        FireOrbsRecastData recastData = ConnectionDataHelper.getFireOrbsRecastData(player);
        // Order matters: an expired session is dropped before pruning, so its orbs can't block new
        // casts, and pruning then makes the counts below reflect only live orbs.
        cleanupExpiredSession(serverLevel, player, recastData);
        normalizeTrackedOrbs(serverLevel, player, recastData);

        // Once an attack has locked a target, no more orbs can be added to this session; the cast
        // still completes through super.
        if (recastData.hasLockedTarget()) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // The count includes orbs already in the sky, so for example 3 front plus 2 sky orbs (5)
        // blocks another summon.
        if (recastData.getTotalOrbCount() >= PROJECTILE_COUNT) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // Each accepted cast restarts the 600-tick session window from the current game time.
        recastData.setExpiresAt(serverLevel.m_46467_() + STORAGE_DURATION_TICKS);
        ConnectionDataHelper.setFireOrbsRecastData(player, recastData);

        // Only the first cast of a session registers a recast instance; later casts within the
        // session reuse the existing one.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(this.getSpellId())) {
            RecastInstance recast = new RecastInstance(
                this.getSpellId(),
                spellLevel,
                this.getRecastCount(spellLevel, caster),
                STORAGE_DURATION_TICKS,
                castSource,
                null
            );
            playerMagicData.getPlayerRecasts().addRecast(recast, playerMagicData);
        }

        // summonFrontOrb appends a new UUID, so the data is stored again afterwards.
        summonFrontOrb(serverLevel, caster, spellLevel, recastData);
        ConnectionDataHelper.setFireOrbsRecastData(player, recastData);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
        super.onRecastFinished(serverPlayer, recastInstance, recastResult, castDataSerializable);
    }

    /**
     * Launches at most one live front orb per call and does nothing when no front orbs are
     * tracked.
     */
    public static void handleBasicAttack(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        FireOrbsRecastData recastData = ConnectionDataHelper.getFireOrbsRecastData(player);
        cleanupExpiredSession(serverLevel, player, recastData);
        normalizeTrackedOrbs(serverLevel, player, recastData);

        if (!recastData.hasFrontOrbs()) {
            return;
        }

        recastData.setExpiresAt(serverLevel.m_46467_() + STORAGE_DURATION_TICKS);

        if (!recastData.hasLockedTarget()) {
            // The target is picked only once, so every orb of the session circles the same point
            // even if the player turns between attacks.
            recastData.setLockedTargetPos(getTargetPosition(serverLevel, player));
        }

        Vec3 targetPos = recastData.getLockedTargetPos();
        // Both values are read before popping. The launched orb moves from front to sky, so the
        // total stays the same across launches unless an orb died, and the sky count is the next
        // free slot on the circle.
        int totalOrbCount = recastData.getTotalOrbCount();
        int skyIndex = recastData.getSkyOrbCount();
        SoulfireOrbEntity launchedOrb = null;
        java.util.UUID launchedOrbId = null;

        // Pops UUIDs from the front until one resolves to a living orb; dead or missing IDs are
        // discarded along the way.
        while (recastData.hasFrontOrbs() && launchedOrb == null) {
            java.util.UUID candidateId = recastData.popFrontOrb();
            if (candidateId == null) {
                break;
            }

            Entity candidate = serverLevel.m_8791_(candidateId);
            if (candidate instanceof SoulfireOrbEntity candidateOrb && candidateOrb.m_6084_()) {
                launchedOrb = candidateOrb;
                launchedOrbId = candidateId;
            }
        }

        // No live front orb was found. After re-pruning, any orbs already in the sky are released
        // so the session can end instead of leaving them waiting.
        if (launchedOrb == null || launchedOrbId == null) {
            normalizeTrackedOrbs(serverLevel, player, recastData);
            if (!recastData.hasFrontOrbs() && recastData.getSkyOrbCount() > 0) {
                releaseSkyOrbs(serverLevel, recastData);
                recastData.clear();
                ConnectionDataHelper.setFireOrbsRecastData(player, recastData);
            }
            return;
        }

        // Tracking is updated before the orb is moved; for example, with 5 total and 2 already in
        // the sky this orb takes slot 2.
        recastData.addSkyOrb(launchedOrbId);
        launchedOrb.transferToSky(getSkySpawnPosition(targetPos, skyIndex, totalOrbCount));
        // Renumbers the remaining front orbs 0..n-1 so no orbit slot is left empty after the pop.
        reindexFrontOrbs(serverLevel, recastData);

        // The last front orb just went up, so all sky orbs are released together after the hold
        // and the session is reset.
        if (!recastData.hasFrontOrbs()) {
            releaseSkyOrbs(serverLevel, recastData);
            recastData.clear();
        }

        ConnectionDataHelper.setFireOrbsRecastData(player, recastData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Damage is 75% of spell power, for example a spell power of 10 gives 7.5 before any
        // fire-element adjustment.
        float baseDamage = this.getSpellPower(spellLevel, caster) * 0.75F;
        // Without a caster no element context can be resolved, so the unmodified base damage is
        // returned.
        if (caster == null) {
            return baseDamage;
        }

        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(baseDamage, caster);
    }

    private void summonFrontOrb(ServerLevel level, LivingEntity caster, int spellLevel, FireOrbsRecastData recastData) {
        SoulfireOrbEntity orb = createConfiguredOrb(level, caster, spellLevel);
        // The slot index is the front count before adding, so a third orb (2 existing) takes slot
        // 2.
        orb.prepareFrontOrbit(recastData.getFrontOrbCount());
        level.m_7967_(orb);
        // The UUID is tracked only after the orb has been added to the level.
        recastData.addFrontOrb(orb.m_20148_());
        orb.playSummonSound();
        orb.playSummonEffects();
    }

    private SoulfireOrbEntity createConfiguredOrb(ServerLevel level, LivingEntity caster, int spellLevel) {
        // The element context sets the soul-fire and infernal-fire flags on the orb; damage is
        // computed separately by getDamage.
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        SoulfireOrbEntity orb = new SoulfireOrbEntity(level, caster);
        orb.setDamage(getDamage(spellLevel, caster));
        orb.setIsSoulFire(context.isSoulFire());
        orb.setIsInfernalFire(context.isInfernalFire());
        return orb;
    }

    private static Vec3 getTargetPosition(Level level, LivingEntity caster) {
        Vec3 eyePos = caster.m_146892_();
        Vec3 lookDirection = caster.m_20154_();
        // The ray reaches 32 blocks along the look direction; block colliders stop it and fluids
        // are ignored.
        Vec3 clipEnd = eyePos.m_82549_(lookDirection.m_82490_(32.0));
        HitResult hitResult = level.m_45547_(new ClipContext(
            eyePos,
            clipEnd,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            caster
        ));
        // On a miss the hit location is the ray's end point, so a target position is always
        // produced.
        return hitResult.m_82450_();
    }

    // Spreads the sky orbs evenly on a circle above the target
    private static Vec3 getSkySpawnPosition(Vec3 targetPos, int index, int totalOrbs) {
        // Guards against division by zero. Example: index 1 of 5 gives angle 2π/5 (72°), offset
        // about (0.93, 15, 2.85).
        int orbCount = Math.max(totalOrbs, 1);
        double angle = Math.PI * 2.0 * index / orbCount;
        double offsetX = TARGET_RADIUS * Math.cos(angle);
        double offsetZ = TARGET_RADIUS * Math.sin(angle);
        return targetPos.m_82520_(offsetX, TARGET_HEIGHT, offsetZ);
    }

    private static void cleanupExpiredSession(ServerLevel level, ServerPlayer player, FireOrbsRecastData recastData) {
        // Only a non-empty session whose expiry has passed is cleaned; active or empty sessions
        // are left untouched.
        if (recastData.getTotalOrbCount() <= 0 || recastData.isActive(level.m_46467_())) {
            return;
        }

        // Discards every live tracked orb, then clears the data and saves it.
        cleanupTrackedOrbs(level, recastData);
        ConnectionDataHelper.setFireOrbsRecastData(player, recastData);
    }

    private static void cleanupTrackedOrbs(ServerLevel level, FireOrbsRecastData recastData) {
        for (java.util.UUID orbId : recastData.getFrontOrbIds()) {
            Entity entity = level.m_8791_(orbId);
            if (entity instanceof SoulfireOrbEntity orb && orb.m_6084_()) {
                orb.m_146870_();
            }
        }

        for (java.util.UUID orbId : recastData.getSkyOrbIds()) {
            Entity entity = level.m_8791_(orbId);
            if (entity instanceof SoulfireOrbEntity orb && orb.m_6084_()) {
                orb.m_146870_();
            }
        }

        recastData.clear();
    }

    /**
     * Keeps the order of live orbs in both lists, drops IDs that no longer resolve to a living
     * SoulfireOrbEntity, and saves the result even when nothing changed.
     */
    private static void normalizeTrackedOrbs(ServerLevel level, ServerPlayer player, FireOrbsRecastData recastData) {
        List<java.util.UUID> validFrontOrbs = new ArrayList<>();
        for (java.util.UUID orbId : recastData.getFrontOrbIds()) {
            Entity entity = level.m_8791_(orbId);
            if (entity instanceof SoulfireOrbEntity orb && orb.m_6084_()) {
                validFrontOrbs.add(orbId);
            }
        }
        recastData.setFrontOrbIds(validFrontOrbs);

        List<java.util.UUID> validSkyOrbs = new ArrayList<>();
        for (java.util.UUID orbId : recastData.getSkyOrbIds()) {
            Entity entity = level.m_8791_(orbId);
            if (entity instanceof SoulfireOrbEntity orb && orb.m_6084_()) {
                validSkyOrbs.add(orbId);
            }
        }
        recastData.setSkyOrbIds(validSkyOrbs);

        reindexFrontOrbs(level, recastData);
        // Resets the data once no live orb remains in either list.
        if (recastData.getTotalOrbCount() <= 0) {
            recastData.clear();
        }
        ConnectionDataHelper.setFireOrbsRecastData(player, recastData);
    }

    private static void reindexFrontOrbs(ServerLevel level, FireOrbsRecastData recastData) {
        // The orbit index of each live front orb is set to its position in the list.
        List<java.util.UUID> frontOrbIds = recastData.getFrontOrbIds();
        for (int i = 0; i < frontOrbIds.size(); i++) {
            Entity entity = level.m_8791_(frontOrbIds.get(i));
            if (entity instanceof SoulfireOrbEntity orb && orb.m_6084_()) {
                orb.prepareFrontOrbit(i);
            }
        }
    }

    /**
     * Only schedules the release; the callers clear the tracking data themselves.
     */
    private static void releaseSkyOrbs(ServerLevel level, FireOrbsRecastData recastData) {
        for (java.util.UUID orbId : recastData.getSkyOrbIds()) {
            Entity entity = level.m_8791_(orbId);
            if (entity instanceof SoulfireOrbEntity orb && orb.m_6084_()) {
                orb.releaseAfter(FINAL_HOLD_TICKS);
            }
        }
    }
}
