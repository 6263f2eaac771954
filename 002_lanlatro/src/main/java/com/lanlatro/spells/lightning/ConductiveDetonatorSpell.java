/*
 * Runs an instant lightning spell in two phases. The first cast marks a living target within RANGE
 * by spawning a ConductiveMarkEntity controller. For player casters it also stores the
 * controller's UUID in ConductiveDetonatorData and registers a recast. A later cast made while
 * that recast is pending looks the controller up by UUID and starts its detonation. When the
 * recast ends, onRecastFinished detonates on timeout and cancels on most other results. Vec3Helper
 * supplies the zap, sparks and sound shown when a mark is placed.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.capabilities.ConductiveDetonatorData;
import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.entity.ConductiveMarkEntity;
import com.lanlatro.particle.StableZapParticleOptions;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ConductiveDetonatorSpell extends AbstractSpell {
    /**
     * Range in blocks, used both for pre-cast targeting and for the distance tooltip line.
     */
    private static final int RANGE = 30;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "conductive_detonator");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    public ConductiveDetonatorSpell() {
        this.baseManaCost = 30;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    /**
     * Fixed at 2 for every level, and the same value goes into the RecastInstance created on the
     * first cast.
     */
    @Override
    public int getRecastCount(int spellLevel, @Nullable LivingEntity entity) {
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The damage line doubles spell power, so a power of 7 shows 14.0. The duration line
        // reuses getMarkDuration, so the tooltip and the mark's lifetime stay equal.
        float damage = this.getSpellPower(spellLevel, caster);
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(damage * 2.0f, 1)),
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getMarkDuration(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.distance", RANGE)
        );
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.LIGHTNING_WOOSH_01.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_11739_);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // While a recast is pending, the second cast needs no target. Targeting is skipped so the
        // cast can reach the detonation branch of onCast.
        if (playerMagicData.getPlayerRecasts().hasRecastForSpell(this.getSpellId())) {
            return true;
        }
        // A target must be an entity other than the caster, must pass the m_6084_ check and must
        // not be covered by friendly fire. onCast checks the same three rules again.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, RANGE, 0.5f, true,
                target -> target != caster
                        && target.m_6084_()
                        && !DamageSources.isFriendlyFireBetween(caster, target));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // On the client only the base cast runs. The controller, the stored data and the recast
        // exist only on the server.
        if (!(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // The second cast triggers detonation here. If the recast then ends as USED_ALL_RECASTS,
        // onRecastFinished leaves the controller alone, so it is not cancelled after detonating.
        if (caster instanceof ServerPlayer serverPlayer && playerMagicData.getPlayerRecasts().hasRecastForSpell(this.getSpellId())) {
            ConductiveMarkEntity controller = findController(serverPlayer);
            if (controller != null) {
                controller.beginDetonation();
            }
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // Without TargetEntityCastData from the pre-cast step there is no target to mark, so the
        // cast ends with only the base handling.
        ICastData castData = playerMagicData.getAdditionalCastData();
        if (!(castData instanceof TargetEntityCastData targetCastData)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        LivingEntity target = targetCastData.getTarget(serverLevel);
        // The pre-cast rules are checked again because the stored target may have changed since
        // targeting. Any failure ends the cast without spawning anything.
        if (target == null || !target.m_6084_() || target == caster || DamageSources.isFriendlyFireBetween(caster, target)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        ConductiveMarkEntity controller = new ConductiveMarkEntity(
                serverLevel,
                caster,
                target,
                spellLevel,
                this.getSpellPower(spellLevel, caster),
                getMarkDuration(spellLevel)
        );

        serverLevel.m_7967_(controller);

        // Only player casters get the UUID stored and a recast registered. For other casters the
        // controller is spawned but never recorded, so findController cannot reach it.
        if (caster instanceof ServerPlayer serverPlayer) {
            ConductiveDetonatorData data = ConnectionDataHelper.getConductiveDetonatorData(serverPlayer);
            // The data is read, changed and written back through ConnectionDataHelper. Storing a
            // new UUID replaces any earlier one, so only the latest mark can be detonated by a
            // recast.
            data.set(controller.m_20148_());
            ConnectionDataHelper.setConductiveDetonatorData(serverPlayer, data);
            // The recast window uses the mark duration, so the recast timeout and the mark's
            // lifetime line up.
            playerMagicData.getPlayerRecasts().addRecast(
                    new RecastInstance(
                            this.getSpellId(),
                            spellLevel,
                            this.getRecastCount(spellLevel, caster),
                            getMarkDuration(spellLevel),
                            castSource,
                            null
                    ),
                    playerMagicData
            );
        }

        Vec3Helper.spawnActivation(serverLevel, caster, target);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public void onRecastFinished(ServerPlayer player, RecastInstance recastInstance, RecastResult result, ICastDataSerializable castData) {
        // TIMEOUT detonates. USED_ALL_RECASTS does nothing here, because the recast in onCast
        // already detonated. Any other result cancels the mark rather than detonating it.
        ConductiveMarkEntity controller = findController(player);
        if (controller != null) {
            if (result == RecastResult.TIMEOUT) {
                controller.beginDetonation();
            } else if (result != RecastResult.USED_ALL_RECASTS) {
                controller.cancel();
            }
        }
        super.onRecastFinished(player, recastInstance, result, castData);
    }

    @Nullable
    private static ConductiveMarkEntity findController(ServerPlayer player) {
        // The stored UUID is looked up in each ServerLevel the server iterates, and the first
        // ConductiveMarkEntity found is returned, so a mark in another dimension is still reached.
        ConductiveDetonatorData data = ConnectionDataHelper.getConductiveDetonatorData(player);
        UUID controllerUuid = data.getControllerUuid();
        if (controllerUuid == null) {
            return null;
        }
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            Entity entity = level.m_8791_(controllerUuid);
            if (entity instanceof ConductiveMarkEntity controller) {
                return controller;
            }
        }
        // No match means the controller is gone. The stored UUID is cleared, so the next lookup
        // returns at the null check without scanning any levels.
        ConductiveDetonatorData emptyData = ConnectionDataHelper.getConductiveDetonatorData(player);
        emptyData.clear();
        ConnectionDataHelper.setConductiveDetonatorData(player, emptyData);
        return null;
    }

    /**
     * 220 ticks plus 20 per level: level 1 gives 240 ticks (12 s) and level 5 gives 320 ticks (16
     * s).
     */
    private static int getMarkDuration(int spellLevel) {
        return 220 + spellLevel * 20;
    }

    /**
     * Draws the activation in order: a zap from the cast origin toward the target centre, an
     * 8-spark burst placed from castOrigin and targetCenter with 0.5, an 18-spark burst with a
     * wider spread at the target centre, and a sound there.
     */
    private static final class Vec3Helper {
        private static void spawnActivation(ServerLevel level, LivingEntity caster, LivingEntity target) {
            Vec3 targetCenter = target.m_20191_().m_82399_();
            Vec3 castOrigin = getCastOrigin(caster, targetCenter);

            level.m_8767_(
                    new StableZapParticleOptions(targetCenter, 0.64f, 0.24f, 9, 0.3f, 0.88f, 1.0f),
                    castOrigin.f_82479_, castOrigin.f_82480_, castOrigin.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D
            );

            Vec3 sparkSpawn = castOrigin.m_165921_(targetCenter, 0.5D);
            level.m_8767_(
                    ParticleHelper.ELECTRIC_SPARKS,
                    sparkSpawn.f_82479_, sparkSpawn.f_82480_, sparkSpawn.f_82481_,
                    8,
                    0.12D,
                    0.12D,
                    0.12D,
                    0.08D
            );

            level.m_8767_(
                    ParticleHelper.ELECTRIC_SPARKS,
                    targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_,
                    18,
                    0.34D,
                    0.46D,
                    0.34D,
                    0.12D
            );

            level.m_6263_(null, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_,
                    SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(), SoundSource.PLAYERS, 0.78F, 1.16F);
        }

        // Point slightly in front of, beside and below the caster's eyes, facing the target
        private static Vec3 getCastOrigin(LivingEntity caster, Vec3 targetCenter) {
            Vec3 casterEye = caster.m_146892_();
            Vec3 toTarget = targetCenter.m_82546_(casterEye).m_82541_();
            Vec3 sideways = toTarget.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
            // A squared length under 1.0E-5 means the sideways vector is almost zero, so the x
            // axis is used instead and normalising still has a direction.
            if (sideways.m_82556_() < 1.0E-5D) {
                sideways = new Vec3(1.0D, 0.0D, 0.0D);
            }
            sideways = sideways.m_82541_();

            // The offsets are 0.42 toward the target, 0.24 sideways and 0.16 down from the eye
            // position.
            return casterEye
                    .m_82549_(toTarget.m_82490_(0.42D))
                    .m_82549_(sideways.m_82490_(0.24D))
                    .m_82520_(0.0D, -0.16D, 0.0D);
        }
    }
}
