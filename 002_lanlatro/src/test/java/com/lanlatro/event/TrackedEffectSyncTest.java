/*
 * Launches with legendary_monsters, captures the running StandInServer from the
 * ServerStartingEvent, and then checks which effect packets reach Dev while a zombie gains and
 * loses effects. sent() counts every packet of a type recorded on Dev's connection since the
 * launch. The list is never cleared, so each count builds on the steps before it: one update for
 * the two added effects, then two once a StartTracking event is posted.
 */
package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModMobEffects;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With Legendary Monsters loaded, Winged Ruin and Red Soul on an entity reach the players that track it. */
class TrackedEffectSyncTest {
    private static StandInServer server;

    @BeforeAll
    static void startWithLegendaryMonsters() throws Exception {
        System.setProperty("lanlatro.mods", "legendary_monsters");
        // The listener must be on the bus before start(), or the starting event passes before
        // server is set.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        // Output goes to a byte array that the test never reads.
        StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID, new PrintStream(new ByteArrayOutputStream()));
    }

    private static long sent(ServerPlayer player, Class<?> type) {
        // Packets recorded on Dev's f_8906_ connection.
        List<Packet<?>> packets = player.f_8906_.sentPackets();
        return packets.stream().filter(type::isInstance).count();
    }

    @Test
    void addedAndRemovedSyncedEffectsAreBroadcastAndNewTrackersGetTheActiveOnes() {
        ServerPlayer dev = server.player();
        Zombie zombie = new Zombie(null, server.level());
        server.level().m_7967_(zombie);

        MobEffectInstance wingedRuin = new MobEffectInstance(ModMobEffects.WINGED_RUIN.get(), 200);
        zombie.m_7292_(wingedRuin);
        MobEffectInstance submerged = new MobEffectInstance(ModMobEffects.SUBMERGED.get(), 200);
        zombie.m_7292_(submerged);
        // Of the two added effects only one produces an update packet, so Submerged's addition is
        // not sent.
        assertEquals(1, sent(dev, ClientboundUpdateMobEffectPacket.class));

        // Removing Red Soul, though not active, is posted all the same and synced; Submerged's removal is not synced.
        zombie.m_21195_(ModMobEffects.RED_SOUL.get());
        zombie.m_21195_(ModMobEffects.SUBMERGED.get());
        assertEquals(1, sent(dev, ClientboundRemoveMobEffectPacket.class));

        // A player who starts tracking the zombie is sent its active Winged Ruin, not Submerged.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(dev, zombie));
        // The earlier Winged Ruin update plus the one sent for the new tracking gives 2.
        assertEquals(2, sent(dev, ClientboundUpdateMobEffectPacket.class));
    }
}
