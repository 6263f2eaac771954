/*
 * Sets up the mod's one network channel and registers seven message types, each with its encoder,
 * decoder, handler and fixed direction. Message ids come from a static counter in registration
 * order, 0 through 6. Client and server must both run register once, in this same order, for the
 * ids to line up.
 */
package com.lanlatro.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {

    /**
     * Both acceptance checks compare the peer's version string to this one for equality, so a
     * client and server holding different values reject each other's channel.
     */
    private static final String PROTOCOL_VERSION = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lanlatro", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Never reset, so a second call to register would number messages from 7 and would no longer
     * match a peer that called it once.
     */
    private static int packetId = 0;

    private PacketHandler() {}

    public static void register() {
        CHANNEL.registerMessage(
                packetId++,
                SyncEquipmentRulesPacket.class,
                SyncEquipmentRulesPacket::encode,
                SyncEquipmentRulesPacket::decode,
                SyncEquipmentRulesPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
                packetId++,
                ConnectionVfxPacket.class,
                ConnectionVfxPacket::encode,
                ConnectionVfxPacket::decode,
                ConnectionVfxPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        // The only message registered here that travels from client to server, so its handler
        // receives player-sent data. The other six are marked for server-to-client delivery.
        CHANNEL.registerMessage(
                packetId++,
                FireOrbsAttackPacket.class,
                FireOrbsAttackPacket::encode,
                FireOrbsAttackPacket::decode,
                FireOrbsAttackPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        CHANNEL.registerMessage(
                packetId++,
                ElementalFieryExplosionPacket.class,
                ElementalFieryExplosionPacket::encode,
                ElementalFieryExplosionPacket::decode,
                ElementalFieryExplosionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
                packetId++,
                WaterBallExplosionVfxPacket.class,
                WaterBallExplosionVfxPacket::encode,
                WaterBallExplosionVfxPacket::decode,
                WaterBallExplosionVfxPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
                packetId++,
                SyncSpellMasteryPacket.class,
                SyncSpellMasteryPacket::encode,
                SyncSpellMasteryPacket::decode,
                SyncSpellMasteryPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
                packetId++,
                SyncWeaponBalancePacket.class,
                SyncWeaponBalancePacket::encode,
                SyncWeaponBalancePacket::decode,
                SyncWeaponBalancePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }
}
