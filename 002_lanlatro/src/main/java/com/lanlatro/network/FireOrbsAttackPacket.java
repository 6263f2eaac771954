package com.lanlatro.network;

import com.lanlatro.spells.fire.FireOrbsSpell;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the player pressed the attack key. It carries no data; the server launches
 * the sender's next Fire Orbs front orb, if any.
 */
public record FireOrbsAttackPacket() {

    public static void encode(FireOrbsAttackPacket packet, FriendlyByteBuf buffer) {
    }

    public static FireOrbsAttackPacket decode(FriendlyByteBuf buffer) {
        return new FireOrbsAttackPacket();
    }

    public static void handle(FireOrbsAttackPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The launch runs on the server thread. Without a sending player there is nothing to do.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                FireOrbsSpell.handleBasicAttack(player);
            }
        });
        context.setPacketHandled(true);
    }
}
