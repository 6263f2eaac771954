/*
 * Carries the server's equipment rules, as a JSON snapshot, to the client together with the staff
 * off-hand flag; the client applies them on the main thread. snapshot reads both values from the
 * current server state. The client takes the flag only after the rules apply without errors.
 */
package com.lanlatro.network;

import com.lanlatro.equipment.EquipmentRuleManager;
import com.lanlatro.server.EquipmentRulesLifecycle;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record SyncEquipmentRulesPacket(String json, boolean staffOffhand) {

    public static SyncEquipmentRulesPacket snapshot() {
        return new SyncEquipmentRulesPacket(
                EquipmentRuleManager.snapshotJson(),
                EquipmentRulesLifecycle.staffOffhandEnabled()
        );
    }

    /**
     * Writes the string first and then the boolean. decode reads them in the same order with the
     * same bound, 262144, and the two bounds must stay equal.
     */
    public static void encode(SyncEquipmentRulesPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.json(), 262144);
        buffer.writeBoolean(packet.staffOffhand());
    }

    public static SyncEquipmentRulesPacket decode(FriendlyByteBuf buffer) {
        return new SyncEquipmentRulesPacket(buffer.m_130136_(262144), buffer.readBoolean());
    }

    public static void handle(SyncEquipmentRulesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // A packet arriving in any other direction is reported through the network manager with a
        // message, and nothing is applied.
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            context.getNetworkManager().m_129507_(Component.m_237113_("Invalid equipment synchronization direction"));
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            EquipmentRuleManager.ReloadResult result = EquipmentRuleManager.applyClientSnapshotJson(packet.json());
            // On failure the errors are joined with "; " into one message, and the client's staff
            // flag is left unchanged.
            if (!result.success()) {
                context.getNetworkManager().m_129507_(Component.m_237113_(
                        "Invalid server equipment rules: " + String.join("; ", result.errors())
                ));
                return;
            }
            EquipmentRulesLifecycle.setClientStaffOffhand(packet.staffOffhand());
        });
        // Marked handled at once, while the queued work runs later on the main thread.
        context.setPacketHandled(true);
    }
}
