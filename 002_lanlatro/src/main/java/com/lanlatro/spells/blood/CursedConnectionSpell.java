/*
 * Links two living targets with a two-cast spell. The first cast on a target records that target
 * as pending in the caster's connection data and opens a recast window. A second cast within that
 * window, on a different living target, hands both targets to ConnectionEventHandler.createLink
 * with the level, the duration and the CURSED kind. The pending ConnectionPendingCastData is read,
 * changed and then written back through ConnectionDataHelper. Only a ServerPlayer caster on the
 * server, with TargetEntityCastData present, reaches this logic, and every path still ends in
 * super.onCast.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.capabilities.ConnectionPendingCastData;
import com.lanlatro.event.ConnectionEventHandler;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CursedConnectionSpell extends AbstractSpell {
    /**
     * 100 ticks, which is 5 seconds at 20 ticks per second. It is used both as the expiry offset
     * of the pending data and as the duration of the RecastInstance, so the two windows cover the
     * same span.
     */
    private static final int RECAST_WINDOW_TICKS = 20 * 5;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "cursed_connection");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    /**
     * Together with CastType.LONG, castTime 15 is the charge the caster holds before onCast runs.
     */
    public CursedConnectionSpell() {
        this.baseManaCost = 45;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 15;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public int getRecastCount(int spellLevel, LivingEntity entity) {
        // Fixed at 2 whatever the level or entity. markFirstTarget passes this value into the
        // RecastInstance it creates.
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip uses the same helpers that onCast passes to createLink. At level 3 it shows
        // 320 ticks of effect, 30 percent from a share of 0.3, and the maximum distance that
        // ConnectionEventHandler reports for that level.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.percent_damage", Utils.stringTruncation(getSharePercent(spellLevel) * 100.0F, 0)),
                Component.m_237110_("ui.lanlatro.connection_max_distance", Utils.stringTruncation(ConnectionEventHandler.getConnectionMaxDistance(spellLevel), 0))
        );
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_144243_);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_215671_);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Uses range 24 and 0.35 in the library's target helper. onCast goes on to the linking
        // logic only when the additional cast data it finds is TargetEntityCastData.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ICastData iCastData = playerMagicData.getAdditionalCastData();
        // On the client, or without target data, no link state is touched and only the base cast
        // runs.
        if (!(level instanceof ServerLevel serverLevel) || !(iCastData instanceof TargetEntityCastData targetData)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        LivingEntity targetEntity = targetData.getTarget(serverLevel);
        // A missing target, the caster itself, or a target failing the m_6084_ check skips the
        // linking logic but still completes the base cast.
        if (targetEntity == null || targetEntity == caster || !targetEntity.m_6084_()) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // Casters that are not players have no pending data here, so for them nothing is recorded
        // or linked.
        if (caster instanceof ServerPlayer serverPlayer) {
            ConnectionPendingCastData pendingCastData = ConnectionDataHelper.getPendingCastData(serverPlayer);
            // A pending first target within the recast window gets linked to the new target
            if (pendingCastData.isActive(level.m_46467_()) && pendingCastData.getKind() == ConnectionKind.CURSED) {
                UUID firstTargetUuid = pendingCastData.getFirstTargetUuid();
                LivingEntity firstTarget = getLivingTarget(serverLevel, firstTargetUuid);

                // The pending data is cleared and stored before the branch, so a pending first
                // target is used at most once. After a link, the next cast starts a new pair.
                pendingCastData.clear();
                ConnectionDataHelper.setPendingCastData(serverPlayer, pendingCastData);

                // If the first target has vanished, fails m_6084_, or is the same entity as the
                // new target, the new target becomes the first target and the window restarts.
                if (firstTarget != null && firstTarget.m_6084_() && firstTarget != targetEntity) {
                    ConnectionEventHandler.createLink(serverLevel, caster, firstTarget, targetEntity, spellLevel, getDuration(spellLevel), ConnectionKind.CURSED);
                } else {
                    markFirstTarget(serverLevel, serverPlayer, playerMagicData, targetEntity, spellLevel, castSource, pendingCastData);
                }
            } else {
                markFirstTarget(serverLevel, serverPlayer, playerMagicData, targetEntity, spellLevel, castSource, pendingCastData);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void markFirstTarget(ServerLevel level, ServerPlayer serverPlayer, MagicData playerMagicData, LivingEntity targetEntity, int spellLevel, CastSource castSource, ConnectionPendingCastData pendingCastData) {
        // Expiry is the current game time plus 100. A mark made at tick 1000 is checked against
        // 1100 by isActive on later casts.
        pendingCastData.set(targetEntity.m_20148_(), spellLevel, level.m_46467_() + RECAST_WINDOW_TICKS, ConnectionKind.CURSED);
        ConnectionDataHelper.setPendingCastData(serverPlayer, pendingCastData);
        // A recast is added only if none exists for this spell. When a failed second cast re-marks
        // a target, this avoids stacking a second RecastInstance.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(this.getSpellId())) {
            playerMagicData.getPlayerRecasts().addRecast(new RecastInstance(this.getSpellId(), spellLevel, this.getRecastCount(spellLevel, targetEntity), RECAST_WINDOW_TICKS, castSource, null), playerMagicData);
        }

        double x = targetEntity.m_20185_();
        // Particles are centred at half the target's height above its position, so the blood burst
        // sits on the body rather than at the feet.
        double y = targetEntity.m_20186_() + targetEntity.m_20206_() * 0.5F;
        double z = targetEntity.m_20189_();
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, x, y, z, 14, 0.25, 0.35, 0.25, 0.03, true);
        level.m_8767_(new BlastwaveParticleOptions(0.82F, 0.12F, 0.16F, 0.6F), x, y, z, 1, 0, 0, 0, 0.0);
    }

    private LivingEntity getLivingTarget(ServerLevel level, UUID uuid) {
        // A null UUID, an entity that cannot be found, or an entity that is not a LivingEntity all
        // give null.
        return uuid == null ? null : level.m_8791_(uuid) instanceof LivingEntity living ? living : null;
    }

    public int getDuration(int spellLevel) {
        // 200 ticks plus 40 per level. Level 1 gives 240 ticks (12 s) and level 5 gives 400 ticks
        // (20 s).
        return 200 + (spellLevel * 40);
    }

    public float getSharePercent(int spellLevel) {
        // 0.1 per level, so level 5 gives 0.5. getUniqueInfo multiplies this by 100 to show it as
        // a percent.
        return spellLevel * 0.1F;
    }
}
