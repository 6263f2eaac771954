/*
 * Server-side Forge event handlers that tie pairs of living entities together through connection
 * links of several kinds. createLink writes a mirrored link entry onto both entities with a shared
 * expiry tick, and clearLink removes it again from both sides. Guardian links cancel an attack on
 * one side and deal it to the partner instead. Cursed and blessed links queue a share of damage or
 * healing onto the partner's transfer queue, which the tick handler applies once its delay has
 * passed. The tick handler also drops expired, missing or out-of-range links and pulls restraining
 * pairs back together.
 */
package com.lanlatro.event;

import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.capabilities.ConnectionLinkData;
import com.lanlatro.capabilities.ConnectionPendingCastData;
import com.lanlatro.capabilities.ConnectionTransferQueueData;
import com.lanlatro.entity.ConnectionChainVisualEntity;
import com.lanlatro.network.ConnectionVfxPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ConnectionEventHandler {
    /**
     * Re-entrancy guards: while a redirected hit or a queued damage transfer is being applied, the
     * attack and hurt handlers return at once, so that damage is not redirected or shared a second
     * time. The heal guard does the same for onLivingHeal. Each is reset in a finally block, so an
     * exception cannot leave a handler switched off.
     */
    private static final ThreadLocal<Boolean> APPLYING_LINK_DAMAGE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> APPLYING_LINK_HEAL = ThreadLocal.withInitial(() -> false);

    /**
     * Read once when the class loads; the extra sounds and every VFX packet depend on it.
     */
    private static final boolean MOWZIE_LOADED = ModList.get().isLoaded("mowziesmobs");
    /**
     * Link range is 24 at spell level 1 and grows by 8 for each further level (see
     * getConnectionMaxDistance).
     */
    private static final double CONNECTION_MAX_DISTANCE_BASE = 24.0;
    private static final double CONNECTION_MAX_DISTANCE_PER_LEVEL = 8.0;

    /**
     * Shackle pull grows by 0.14 per unit of overshoot past the shackle length, on top of 0.08,
     * and is capped at 0.6.
     */
    private static final double SHACKLE_PULL_BASE = 0.08;
    private static final double SHACKLE_PULL_PER_BLOCK = 0.14;
    private static final double SHACKLE_MAX_PULL = 0.6;
    private static final ResourceLocation MOWZIE_BLOCK_SOUND = new ResourceLocation("mowziesmobs", "wroughtnaut.undamaged");
    private static final ResourceLocation[] MOWZIE_GUARDIAN_CAST_SOUNDS = new ResourceLocation[] {new ResourceLocation("mowziesmobs", "umvuthana.healstart1"), new ResourceLocation("mowziesmobs", "umvuthana.healstart2"), new ResourceLocation("mowziesmobs", "umvuthana.healstart3")};

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (APPLYING_LINK_DAMAGE.get()) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (!(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (event.getAmount() <= 0.0F || !target.m_6084_()) {
            return;
        }

        ConnectionLinkData.LinkEntry link = ConnectionDataHelper.getLinkData(target).getLink(ConnectionKind.GUARDIAN);
        if (link == null) {
            return;
        }
        if (!link.isActive(level.m_46467_())) {
            clearLink(target, ConnectionKind.GUARDIAN);
            return;
        }

        LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());
        if (partner == null || !partner.m_6084_()) {
            clearLink(target, ConnectionKind.GUARDIAN);
            return;
        }
        // The link owner is never shielded. This check runs before the range check, so a hit on
        // the owner leaves an out-of-range link in place here.
        if (isLinkOwner(target, link)) {
            return;
        }
        if (isPastConnectionMaxDistance(target, partner, link.getSpellLevel())) {
            clearLink(target, ConnectionKind.GUARDIAN);
            return;
        }

        playMowzieGuardianBlockSound(level, target);
        event.setCanceled(true);
        // f_19802_ on the partner is set to 0 before the redirected hit, and the damage guard
        // stays up for the whole m_6469_ call so this handler does not run again on the partner.
        partner.f_19802_ = 0;
        APPLYING_LINK_DAMAGE.set(true);
        try {
            partner.m_6469_(event.getSource(), event.getAmount());
        } finally {
            APPLYING_LINK_DAMAGE.set(false);
        }
        // The VFX pulse gets the same travel time as a queued transfer, so both use the same
        // visual timing.
        int transferTravelTicks = calculateTransferTravelTicks(target, partner);
        sendVfx(level, target, partner, link.getKind(), true, transferTravelTicks, true);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingHurtEvent event) {
        if (APPLYING_LINK_DAMAGE.get()) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (!(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (event.getAmount() <= 0.0F || !target.m_6084_()) {
            return;
        }

        ConnectionLinkData.LinkEntry link = ConnectionDataHelper.getLinkData(target).getLink(ConnectionKind.CURSED);
        if (link == null) {
            return;
        }
        if (!link.isActive(level.m_46467_())) {
            clearLink(target, ConnectionKind.CURSED);
            return;
        }

        LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());
        if (partner == null || !partner.m_6084_()) {
            clearLink(target, ConnectionKind.CURSED);
            return;
        }
        if (isPastConnectionMaxDistance(target, partner, link.getSpellLevel())) {
            clearLink(target, ConnectionKind.CURSED);
            return;
        }

        // A spell level of 0 or below gives a multiplier of 0, and the check below then queues
        // nothing.
        float reflectedDamage = event.getAmount() * getShareMultiplier(link.getSpellLevel());
        if (reflectedDamage <= 0.0F) {
            return;
        }

        // The owner can be null if it is not found; queueTransfer then stores a null owner UUID.
        LivingEntity linkOwner = getLinkedEntity(level, link.getOwnerUuid());
        int transferTravelTicks = calculateTransferTravelTicks(target, partner);
        queueTransfer(level, target, partner, linkOwner, reflectedDamage, link.getKind(), transferTravelTicks);
        sendVfx(level, target, partner, link.getKind(), true, transferTravelTicks, true);
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (APPLYING_LINK_HEAL.get()) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (!(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (event.getAmount() <= 0.0F || !target.m_6084_()) {
            return;
        }

        ConnectionLinkData.LinkEntry link = ConnectionDataHelper.getLinkData(target).getLink(ConnectionKind.BLESSED);
        if (link == null) {
            return;
        }
        if (!link.isActive(level.m_46467_())) {
            clearLink(target, ConnectionKind.BLESSED);
            return;
        }

        LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());
        if (partner == null || !partner.m_6084_()) {
            clearLink(target, ConnectionKind.BLESSED);
            return;
        }
        if (isPastConnectionMaxDistance(target, partner, link.getSpellLevel())) {
            clearLink(target, ConnectionKind.BLESSED);
            return;
        }

        float sharedHeal = event.getAmount() * getShareMultiplier(link.getSpellLevel());
        if (sharedHeal <= 0.0F) {
            return;
        }

        int transferTravelTicks = calculateTransferTravelTicks(target, partner);
        LivingEntity linkOwner = getLinkedEntity(level, link.getOwnerUuid());
        queueTransfer(level, target, partner, linkOwner, sharedHeal, link.getKind(), transferTravelTicks);
        sendVfx(level, target, partner, link.getKind(), true, transferTravelTicks, true);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        Level level = entity.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (entity instanceof ServerPlayer player) {
            ConnectionPendingCastData pendingCastData = ConnectionDataHelper.getPendingCastData(player);
            if (pendingCastData.hasPendingTarget() && !pendingCastData.isActive(serverLevel.m_46467_())) {
                pendingCastData.clear();
                ConnectionDataHelper.setPendingCastData(player, pendingCastData);
            }
        }

        // Transfers are handled before the link checks, so a transfer that falls due on the same
        // tick a link expires is still applied first, since it checks isActive against the current
        // tick.
        processPendingTransfers(serverLevel, entity);

        ConnectionLinkData linkData = ConnectionDataHelper.getLinkData(entity);
        if (!linkData.hasLink()) {
            return;
        }

        // Iterates over a copy because clearLink removes entries from this entity's link data
        // during the loop.
        for (ConnectionLinkData.LinkEntry link : new ArrayList<>(linkData.getLinks())) {
            if (!link.isActive(serverLevel.m_46467_())) {
                clearLink(entity, link.getKind());
                continue;
            }
            LivingEntity partner = getLinkedEntity(serverLevel, link.getPartnerUuid());
            if (partner == null || !partner.m_6084_()) {
                clearLink(entity, link.getKind());
                continue;
            }
            // Restraining links skip the range check; applyShackleConstraint pulls the pair back
            // together instead of breaking the link.
            if (!link.getKind().isRestraining() && isPastConnectionMaxDistance(entity, partner, link.getSpellLevel())) {
                clearLink(entity, link.getKind());
                continue;
            }

            // Only the entity with the smaller UUID drives the pair, so each link is handled once per tick
            if (link.getKind().isRestraining()) {
                if (entity.m_20148_().compareTo(partner.m_20148_()) < 0) {
                    applyShackleConstraint(entity, partner, link.getSpellLevel());
                    ensureChainVisual(serverLevel, entity, partner);
                }
            } else if (entity.f_19797_ % 3 == 0 && entity.m_20148_().compareTo(partner.m_20148_()) < 0) {
                sendVfx(serverLevel, entity, partner, link.getKind(), false, 0, true);
            }
        }
    }

    /**
     * Links two entities to each other for durationTicks, on behalf of the owner. Linking an
     * entity to itself does nothing.
     */
    public static void createLink(ServerLevel level,
                                  LivingEntity owner,
                                  LivingEntity firstTarget,
                                  LivingEntity secondTarget,
                                  int spellLevel,
                                  int durationTicks,
                                  ConnectionKind kind) {
        if (firstTarget == secondTarget) {
            return;
        }

        // Both targets first lose any existing link of this kind. clearLink also strips the
        // mirrored entry from their old partners, so no third entity is left pointing at either of
        // them.
        clearLink(firstTarget, kind);
        clearLink(secondTarget, kind);

        // Both entries share one absolute expiry tick, so the two sides expire together.
        long expiresAtTick = level.m_46467_() + durationTicks;
        ConnectionLinkData firstLinks = ConnectionDataHelper.getLinkData(firstTarget);
        firstLinks.set(secondTarget.m_20148_(), owner.m_20148_(), spellLevel, expiresAtTick, kind);
        ConnectionDataHelper.setLinkData(firstTarget, firstLinks);

        ConnectionLinkData secondLinks = ConnectionDataHelper.getLinkData(secondTarget);
        secondLinks.set(firstTarget.m_20148_(), owner.m_20148_(), spellLevel, expiresAtTick, kind);
        ConnectionDataHelper.setLinkData(secondTarget, secondLinks);

        // The effect amplifier is spellLevel - 1, so level 1 gives amplifier 0. For protective
        // kinds only the second target gets the effect; other kinds give it to both. Restraining
        // kinds get no effect.
        MobEffect effect = getEffectForKind(kind);
        if (effect != null) {
            if (kind.isProtective()) {
                secondTarget.m_7292_(new MobEffectInstance(effect, durationTicks, spellLevel - 1, false, true, true));
            } else {
                firstTarget.m_7292_(new MobEffectInstance(effect, durationTicks, spellLevel - 1, false, true, true));
                secondTarget.m_7292_(new MobEffectInstance(effect, durationTicks, spellLevel - 1, false, true, true));
            }
        }

        sendVfx(level, firstTarget, secondTarget, kind, false, 0, true);

        if (kind.isProtective()) {
            playMowzieGuardianCastSound(level, owner);
        }
    }

    /**
     * Clears every kind of link on the entity. With no link at all it still removes all three
     * connection effects, so leftover effects go too.
     */
    public static void clearLink(LivingEntity entity) {
        ConnectionLinkData linkData = ConnectionDataHelper.getLinkData(entity);
        if (!linkData.hasLink()) {
            removeConnectionEffects(entity);
            return;
        }

        // Iterates over a copy of the kinds because each clearLink call changes the underlying
        // data.
        for (ConnectionKind kind : new ArrayList<>(linkData.getKinds())) {
            clearLink(entity, kind);
        }
    }

    /**
     * Off the server level, only this entity's own data is cleared, because the partner cannot be
     * looked up without a ServerLevel.
     */
    public static void clearLink(LivingEntity entity, ConnectionKind kind) {
        if (kind == null) {
            return;
        }

        Level level = entity.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            ConnectionDataHelper.clearLinkData(entity, kind);
            ConnectionDataHelper.clearTransferQueueData(entity, kind);
            removeConnectionEffect(entity, kind);
            return;
        }

        ConnectionLinkData linkData = ConnectionDataHelper.getLinkData(entity);
        ConnectionLinkData.LinkEntry link = linkData.getLink(kind);
        if (link == null) {
            removeConnectionEffect(entity, kind);
            return;
        }

        // The partner is looked up before the entry is cleared, because the partner UUID is read
        // from that entry.
        LivingEntity partner = getLinkedEntity(serverLevel, link.getPartnerUuid());

        ConnectionDataHelper.clearLinkData(entity, kind);
        ConnectionDataHelper.clearTransferQueueData(entity, kind);
        removeConnectionEffect(entity, kind);
        if (partner != null) {
            ConnectionLinkData partnerLinks = ConnectionDataHelper.getLinkData(partner);
            ConnectionLinkData.LinkEntry partnerLink = partnerLinks.getLink(kind);
            // The partner is cleared only if its entry still points back at this entity. A partner
            // that has since been linked to someone else keeps its new link.
            if (partnerLink != null && entity.m_20148_().equals(partnerLink.getPartnerUuid())) {
                ConnectionDataHelper.clearLinkData(partner, kind);
                ConnectionDataHelper.clearTransferQueueData(partner, kind);
                removeConnectionEffect(partner, kind);
            }
        }
    }

    /**
     * Each registry object is null-checked before get().
     */
    private static void removeConnectionEffects(LivingEntity entity) {
        if (ModMobEffects.BLESSED_CONNECTION != null) {
            entity.m_21195_(ModMobEffects.BLESSED_CONNECTION.get());
        }
        if (ModMobEffects.GUARDIAN_CONNECTION != null) {
            entity.m_21195_(ModMobEffects.GUARDIAN_CONNECTION.get());
        }
        if (ModMobEffects.CURSED_CONNECTION != null) {
            entity.m_21195_(ModMobEffects.CURSED_CONNECTION.get());
        }
    }

    private static void removeConnectionEffect(LivingEntity entity, ConnectionKind kind) {
        MobEffect effect = getEffectForKind(kind);
        if (effect != null) {
            entity.m_21195_(effect);
        }
    }

    /**
     * The order of checks matters: healing maps to blessed, protective to guardian, restraining to
     * nothing, and every other kind to cursed.
     */
    private static MobEffect getEffectForKind(ConnectionKind kind) {
        if (kind.isHealing()) {
            return ModMobEffects.BLESSED_CONNECTION != null ? ModMobEffects.BLESSED_CONNECTION.get() : null;
        }

        if (kind.isProtective()) {
            return ModMobEffects.GUARDIAN_CONNECTION != null ? ModMobEffects.GUARDIAN_CONNECTION.get() : null;
        }

        if (kind.isRestraining()) {
            return null;
        }

        return ModMobEffects.CURSED_CONNECTION != null ? ModMobEffects.CURSED_CONNECTION.get() : null;
    }

    private static boolean isLinkOwner(LivingEntity entity, ConnectionLinkData.LinkEntry link) {
        return link != null && entity.m_20148_().equals(link.getOwnerUuid());
    }

    private static void playMowzieGuardianCastSound(ServerLevel level, LivingEntity caster) {
        if (!MOWZIE_LOADED || caster == null) {
            return;
        }

        // Picks one of the three cast sounds, using the level's f_46441_ with the array length as
        // bound.
        ResourceLocation soundId = MOWZIE_GUARDIAN_CAST_SOUNDS[level.f_46441_.m_188503_(MOWZIE_GUARDIAN_CAST_SOUNDS.length)];
        SoundEvent soundEvent = BuiltInRegistries.f_256894_.m_7745_(soundId);
        if (soundEvent != null) {
            level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), soundEvent, caster.m_5720_(), 4.0F, 1.0F);
        }
    }

    private static void playMowzieGuardianBlockSound(ServerLevel level, LivingEntity wearer) {
        if (!MOWZIE_LOADED || wearer == null) {
            return;
        }

        SoundEvent soundEvent = BuiltInRegistries.f_256894_.m_7745_(MOWZIE_BLOCK_SOUND);
        if (soundEvent != null && wearer.m_6084_()) {
            level.m_6263_(null, wearer.m_20185_(), wearer.m_20186_(), wearer.m_20189_(), soundEvent, wearer.m_5720_(), 0.4F, 2.0F);
        }
    }

    /**
     * Called every tick for each shackled pair. It spawns a chain visual only when none already in
     * the search box around both entities matches this pair, so duplicates are not stacked.
     */
    private static void ensureChainVisual(ServerLevel level, LivingEntity first, LivingEntity second) {
        AABB searchBox = new AABB(first.m_20182_(), second.m_20182_()).m_82400_(8.0);
        List<ConnectionChainVisualEntity> visuals = level.m_45976_(ConnectionChainVisualEntity.class, searchBox);
        for (ConnectionChainVisualEntity visual : visuals) {
            if (visual.matches(first, second)) {
                return;
            }
        }

        ConnectionChainVisualEntity visual = new ConnectionChainVisualEntity(level, first, second);
        level.m_7967_(visual);
    }

    /**
     * Example: at spell level 2 the shackle length is 5.5. At a distance of 7.5 the overshoot is
     * 2, so pull = 0.08 + 2 * 0.14 = 0.36. With an overshoot of 4, pull would be 0.64, which is
     * capped at 0.6. The same correction is applied to both entities' m_20184_ values, one with
     * m_82549_ and the other with m_82546_.
     */
    private static boolean applyShackleConstraint(LivingEntity first, LivingEntity second, int spellLevel) {
        double maxDistance = getShackleMaxDistance(spellLevel);
        Vec3 firstCenter = first.m_20191_().m_82399_();
        Vec3 secondCenter = second.m_20191_().m_82399_();
        Vec3 delta = secondCenter.m_82546_(firstCenter);
        double distance = delta.m_82553_();
        // Within the length nothing happens. The near-zero guard stops direction being taken from
        // a tiny delta, which can only be reached when spellLevel is -9 or lower.
        if (distance <= maxDistance || distance < 1.0E-3) {
            return false;
        }

        Vec3 direction = delta.m_82541_();
        double overlap = distance - maxDistance;
        double pull = Math.min(SHACKLE_PULL_BASE + overlap * SHACKLE_PULL_PER_BLOCK, SHACKLE_MAX_PULL);
        Vec3 correction = direction.m_82490_(pull);
        first.m_20256_(first.m_20184_().m_82549_(correction));
        second.m_20256_(second.m_20184_().m_82546_(correction));
        // Both entities are flagged through f_19864_ and m_183634_ after their velocities change.
        first.f_19864_ = true;
        second.f_19864_ = true;
        first.m_183634_();
        second.m_183634_();
        return true;
    }

    /**
     * Level 0 gives 4.5, and each level adds 0.5; level 3 gives 6.0.
     */
    private static double getShackleMaxDistance(int spellLevel) {
        return 4.5 + spellLevel * 0.5;
    }

    /**
     * Returns null for a null UUID, or when the entity found by m_8791_ is not a LivingEntity.
     */
    private static LivingEntity getLinkedEntity(ServerLevel level, UUID uuid) {
        if (uuid == null) {
            return null;
        }

        Entity entity = level.m_8791_(uuid);
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    private static float getShareMultiplier(int spellLevel) {
        return Math.max(0.0F, spellLevel) * 0.1F;
    }

    /**
     * Level 1 or lower gives 24. Level 3 gives 24 + 2 * 8 = 40.
     */
    public static double getConnectionMaxDistance(int spellLevel) {
        return CONNECTION_MAX_DISTANCE_BASE + Math.max(0, spellLevel - 1) * CONNECTION_MAX_DISTANCE_PER_LEVEL;
    }

    private static boolean isPastConnectionMaxDistance(LivingEntity first, LivingEntity second, int spellLevel) {
        double maxDistance = getConnectionMaxDistance(spellLevel);
        // Compared against the squared limit: at level 1 the threshold value is 576.
        return first.m_20280_(second) > maxDistance * maxDistance;
    }

    /**
     * Two ticks per unit of m_82554_ distance between the box centres, capped at 60 and never
     * below 1. Example: 10 apart gives 20 ticks, 35 apart gives 60, and 0 apart gives 1.
     */
    private static int calculateTransferTravelTicks(LivingEntity first, LivingEntity second) {
        Vec3 firstCenter = first.m_20191_().m_82399_();
        Vec3 secondCenter = second.m_20191_().m_82399_();
        double travelTicks = Math.min(firstCenter.m_82554_(secondCenter) * 2.0, 60.0);
        return Math.max(1, (int)Math.ceil(travelTicks));
    }

    private static void queueTransfer(ServerLevel level,
                                      LivingEntity source,
                                      LivingEntity target,
                                      LivingEntity linkOwner,
                                      float amount,
                                      ConnectionKind kind,
                                      int travelTicks) {
        // The transfer is stored on the receiver's queue, so it is applied during the receiver's
        // own tick by processPendingTransfers.
        ConnectionTransferQueueData queue = ConnectionDataHelper.getTransferQueueData(target);
        // Always at least one tick ahead, so a transfer never lands in the same tick it was
        // created.
        long executeAtTick = level.m_46467_() + Math.max(1, travelTicks);
        UUID ownerUuid = linkOwner != null ? linkOwner.m_20148_() : null;
        queue.enqueue(source.m_20148_(), ownerUuid, amount, executeAtTick, kind);
        ConnectionDataHelper.setTransferQueueData(target, queue);
    }

    private static void processPendingTransfers(ServerLevel level, LivingEntity target) {
        ConnectionTransferQueueData queue = ConnectionDataHelper.getTransferQueueData(target);
        if (!queue.hasPendingTransfers()) {
            return;
        }

        // A due transfer is removed before validation, so one whose link broke while it was in
        // flight is dropped rather than retried. Transfers that are not yet due stay in the queue.
        Iterator<ConnectionTransferQueueData.PendingTransfer> iterator = queue.getPendingTransfers().iterator();
        while (iterator.hasNext()) {
            ConnectionTransferQueueData.PendingTransfer transfer = iterator.next();
            if (!transfer.isReady(level.m_46467_())) {
                continue;
            }

            iterator.remove();
            if (!canApplyPendingTransfer(level, target, transfer)) {
                continue;
            }

            applyPendingTransfer(level, target, transfer);
        }

        // The queue is written back even when nothing was due, so removals made above are stored.
        ConnectionDataHelper.setTransferQueueData(target, queue);
    }

    /**
     * Both entities must be m_6084_, and each must still hold an active link of the transfer's
     * kind pointing at the other. A transfer queued before either side was relinked therefore
     * never lands.
     */
    private static boolean canApplyPendingTransfer(ServerLevel level,
                                                   LivingEntity target,
                                                   ConnectionTransferQueueData.PendingTransfer transfer) {
        if (!target.m_6084_()) {
            return false;
        }

        LivingEntity source = getLinkedEntity(level, transfer.getSourceUuid());
        if (source == null || !source.m_6084_()) {
            return false;
        }

        ConnectionLinkData targetLinks = ConnectionDataHelper.getLinkData(target);
        ConnectionLinkData.LinkEntry targetLink = targetLinks.getLink(transfer.getKind());
        if (targetLink == null || !targetLink.isActive(level.m_46467_())) {
            return false;
        }

        if (!source.m_20148_().equals(targetLink.getPartnerUuid())) {
            return false;
        }

        ConnectionLinkData sourceLinks = ConnectionDataHelper.getLinkData(source);
        ConnectionLinkData.LinkEntry sourceLink = sourceLinks.getLink(transfer.getKind());
        if (sourceLink == null || !sourceLink.isActive(level.m_46467_())) {
            return false;
        }

        return target.m_20148_().equals(sourceLink.getPartnerUuid());
    }

    private static void applyPendingTransfer(ServerLevel level,
                                             LivingEntity target,
                                             ConnectionTransferQueueData.PendingTransfer transfer) {
        // Owner and source are looked up again because the UUIDs in the transfer may no longer
        // resolve.
        LivingEntity source = getLinkedEntity(level, transfer.getSourceUuid());
        LivingEntity owner = getLinkedEntity(level, transfer.getOwnerUuid());
        // Healing transfers go through m_5634_ with the heal guard up, so onLivingHeal does not
        // share the heal back to its source.
        if (transfer.getKind().isHealing()) {
            APPLYING_LINK_HEAL.set(true);
            try {
                target.m_5634_(transfer.getAmount());
            } finally {
                APPLYING_LINK_HEAL.set(false);
            }
            return;
        }

        APPLYING_LINK_DAMAGE.set(true);
        try {
            // Any transfer that is not healing is applied as damage. It is credited to the owner,
            // or to the source if the owner is gone, or to the target itself as a last resort. If
            // the CURSED_CONNECTION spell is not registered, no damage is applied.
            target.f_19802_ = 0;
            LivingEntity damageOwner = owner != null ? owner : (source != null ? source : target);
            if (ModSpells.CURSED_CONNECTION != null) {
                DamageSources.applyDamage(target, transfer.getAmount(), ModSpells.CURSED_CONNECTION.get().getDamageSource(damageOwner));
            }
        } finally {
            APPLYING_LINK_DAMAGE.set(false);
        }
    }

    private static void sendVfx(ServerLevel level,
                                LivingEntity source,
                                LivingEntity target,
                                ConnectionKind kind,
                                boolean transferPulse,
                                int travelTicks,
                                boolean shouldSend) {
        // No packet is sent at all unless mowziesmobs is loaded, and restraining kinds never send
        // VFX. Every caller in this file passes true for shouldSend.
        if (!MOWZIE_LOADED) {
            return;
        }

        if (!shouldSend || kind.isRestraining()) {
            return;
        }

        Vec3 sourceCenter = source.m_20191_().m_82399_();
        Vec3 targetCenter = target.m_20191_().m_82399_();
        ConnectionVfxPacket packet = new ConnectionVfxPacket(
                sourceCenter.f_82479_, sourceCenter.f_82480_, sourceCenter.f_82481_,
                targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_,
                kind, transferPulse, travelTicks
        );
        // The packet goes to each player in m_6907_ of this level one by one through the PLAYER
        // distributor, without any distance filtering.
        for (ServerPlayer player : level.m_6907_()) {
            PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
}
