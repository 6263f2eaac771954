/*
 * Keeps clients in step with server state and hooks the server lifecycle. On login and datapack
 * sync, each player gets the equipment rules snapshot, their unlocked spells and the five balance
 * override snapshots. A dimension change resends only the spells. Mastery is copied across a
 * player clone. Commands are registered, with RedSoulCommand added only when
 * LegendaryMonstersCompat reports its mod loaded. Server start and stop call
 * EquipmentRulesLifecycle.initialize and shutdown. WINGED_RUIN and RED_SOUL effect changes are
 * also sent for the entity through its level's chunk source, and sent to a player when they start
 * tracking the entity.
 */
package com.lanlatro.event;

import com.lanlatro.capabilities.PlayerSpellMastery;
import com.lanlatro.command.EquipmentRulesCommand;
import com.lanlatro.command.RedSoulCommand;
import com.lanlatro.command.SpellCommand;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.config.ArmorBalanceConfig;
import com.lanlatro.config.SpellbookBalanceConfig;
import com.lanlatro.config.StaffBalanceConfig;
import com.lanlatro.config.WeaponBalanceConfig;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncEquipmentRulesPacket;
import com.lanlatro.network.SyncSpellMasteryPacket;
import com.lanlatro.network.SyncWeaponBalancePacket;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.server.EquipmentRulesLifecycle;

import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // A fresh equipment rules snapshot is built for each login.
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                SyncEquipmentRulesPacket.snapshot());
            
            syncMastery(player);
            syncWeaponBalance(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies mastery from the old player object to the new one, so unlocked levels carry over.
        PlayerSpellMastery.copy(event.getOriginal(), event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only mastery is resent here; equipment rules and balance snapshots are not.
            syncMastery(player);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SpellCommand.register(event.getDispatcher());
        EquipmentRulesCommand.register(event.getDispatcher());
        if (LegendaryMonstersCompat.isLoaded()) {
            RedSoulCommand.register(event.getDispatcher());
        }
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // One snapshot is built and the same packet goes to every listed player; Forge lists one
        // joining player or all players on reload.
        SyncEquipmentRulesPacket packet = SyncEquipmentRulesPacket.snapshot();
        event.getPlayers().forEach(player -> PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet));
        event.getPlayers().forEach(ModEvents::syncMastery);
        event.getPlayers().forEach(ModEvents::syncWeaponBalance);
    }

    private static boolean shouldSyncEffectToTracking(MobEffect effect) {
        // Null checks guard the registry fields, and effects are compared by identity.
        return (ModMobEffects.WINGED_RUIN != null && effect == ModMobEffects.WINGED_RUIN.get())
                || (ModMobEffects.RED_SOUL != null && effect == ModMobEffects.RED_SOUL.get());
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        EquipmentRulesLifecycle.initialize();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        EquipmentRulesLifecycle.shutdown();
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof LivingEntity living && event.getEntity() instanceof ServerPlayer trackingPlayer) {
            // Sends the current state of the two synced effects, so a player who begins tracking
            // after an effect was applied still receives it.
            for (MobEffectInstance effect : living.m_21220_()) {
                if (shouldSyncEffectToTracking(effect.m_19544_())) {
                    trackingPlayer.f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(living.m_19879_(), effect));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        MobEffectInstance effect = event.getEffectInstance();
        // An event with no effect instance is ignored.
        if (effect == null || !shouldSyncEffectToTracking(effect.m_19544_())) {
            return;
        }

        LivingEntity living = event.getEntity();
        if (living.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7726_().m_8445_(living, new ClientboundUpdateMobEffectPacket(living.m_19879_(), effect));
        }
    }

    @SubscribeEvent
    public static void onEffectRemove(MobEffectEvent.Remove event) {
        MobEffect effect = event.getEffect();
        if (effect == null || !shouldSyncEffectToTracking(effect)) {
            return;
        }

        LivingEntity living = event.getEntity();
        if (living.m_9236_() instanceof ServerLevel serverLevel) {
            // Remove supplies the effect itself, while Expired only supplies an instance, hence
            // the m_19544_ call in the expiry handler.
            serverLevel.m_7726_().m_8445_(living, new ClientboundRemoveMobEffectPacket(living.m_19879_(), effect));
        }
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        MobEffectInstance effect = event.getEffectInstance();
        if (effect == null || !shouldSyncEffectToTracking(effect.m_19544_())) {
            return;
        }

        LivingEntity living = event.getEntity();
        if (living.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7726_().m_8445_(living, new ClientboundRemoveMobEffectPacket(living.m_19879_(), effect.m_19544_()));
        }
    }

    private static void syncMastery(ServerPlayer player) {
        // Sends the whole unlocked set from getAllUnlockedSpells, not a difference from what the
        // client has.
        PacketHandler.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new SyncSpellMasteryPacket(PlayerSpellMastery.of(player).getAllUnlockedSpells())
        );
    }

    private static void syncWeaponBalance(ServerPlayer player) {
        // The five snapshots come from this side's local config overrides and are sent to the one
        // player.
        PacketHandler.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new SyncWeaponBalancePacket(
                WeaponBalanceConfig.getLocalWeaponOverrideSnapshot(),
                ArmorBalanceConfig.getLocalArmorOverrideSnapshot(),
                ArmorBalanceConfig.getLocalCustomArmorPieceSnapshot(),
                SpellbookBalanceConfig.getLocalSpellbookOverrideSnapshot(),
                StaffBalanceConfig.getLocalStaffOverrideSnapshot())
        );
    }
}
