/*
 * Sends packets through PacketHandler.CHANNEL to a null player target and checks what the client
 * does with them. Spell mastery syncs only when FMLEnvironment.dist is CLIENT, and each sync
 * replaces the whole map. A mastery count over the limit is rejected while decoding, and effect
 * packets that arrive with no client level are handled without throwing. The one-time setup
 * registers the packets and loads a common config with the spell lock system on.
 * FMLEnvironment.dist is static, so each test that depends on it sets it first.
 */
package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.config.Config;
import com.lanlatro.network.ConnectionVfxPacket;
import com.lanlatro.network.ElementalFieryExplosionPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncSpellMasteryPacket;
import com.lanlatro.network.WaterBallExplosionVfxPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server-to-client packets sent through the mod's channel, handled on the client as its handlers run them. */
class ClientPacketSyncTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        PacketHandler.register();
        Path file = dir.resolve("common.toml");
        Files.writeString(file, "enableSpellLockSystem = true\n");
        Config.SPEC.load(file);
    }

    private static void send(Object packet) {
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), packet);
    }

    @Test
    void spellMasteryPacketReplacesTheClientLevelsOnTheClientOnly() {
        // With the dist set to DEDICATED_SERVER, the packet must leave the client data alone, so
        // fireball stays at 0.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        send(new SyncSpellMasteryPacket(Map.of("irons_spellbooks:fireball", 3)));
        assertEquals(0, ClientSpellMasteryData.getUnlockedLevel("irons_spellbooks:fireball"));

        FMLEnvironment.dist = Dist.CLIENT;
        send(new SyncSpellMasteryPacket(Map.of("irons_spellbooks:fireball", 3, "lanlatro:soul_latch", 1)));
        assertEquals(3, ClientSpellMasteryData.getUnlockedLevel("irons_spellbooks:fireball"));
        assertEquals(1, ClientSpellMasteryData.getUnlockedLevel("lanlatro:soul_latch"));

        // A later sync replaces the whole map: a spell it leaves out is locked again.
        send(new SyncSpellMasteryPacket(Map.of("lanlatro:soul_latch", 2)));
        assertEquals(0, ClientSpellMasteryData.getUnlockedLevel("irons_spellbooks:fireball"));
        assertEquals(2, ClientSpellMasteryData.getUnlockedLevel("lanlatro:soul_latch"));
    }

    @Test
    void aMasteryCountOutOfRangeIsRejectedBeforeAnyEntryIsRead() {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // The buffer holds only the count of 4097, so decode must fail on the count itself rather
        // than on a missing entry.
        buffer.m_130130_(4097);
        assertThrows(IllegalArgumentException.class, () -> SyncSpellMasteryPacket.decode(buffer));
    }

    @Test
    void effectPacketsArrivingWithNoClientLevelAreDropped() {
        FMLEnvironment.dist = Dist.CLIENT;
        ModList.get().setLoaded("mowziesmobs", null);
        // No test here sets a client level, so all three effect packets must arrive and be dropped
        // without throwing.
        assertDoesNotThrow(() -> {
            send(new ElementalFieryExplosionPacket(new Vec3(1, 64, 1), 2.0F, 1));
            send(new WaterBallExplosionVfxPacket(new Vec3(1, 64, 1), 1.5F));
            send(new ConnectionVfxPacket(0, 64, 0, 4, 65, 4, ConnectionKind.BLESSED, true, 10));
        });
    }
}
