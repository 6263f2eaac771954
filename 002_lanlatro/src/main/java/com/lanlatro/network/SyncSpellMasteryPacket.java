/*
 * Sends a map from spell id to level to the client. The client then replaces all of its local
 * mastery data with that map on the main thread.
 */
package com.lanlatro.network;

import com.lanlatro.client.ClientSpellMasteryData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncSpellMasteryPacket(Map<String, Integer> unlockedSpells) {

    /**
     * Map.copyOf makes the record's map immutable and throws on null keys or values, so no packet
     * holds nulls.
     */
    public SyncSpellMasteryPacket {
        unlockedSpells = Map.copyOf(unlockedSpells);
    }

    public static void encode(SyncSpellMasteryPacket packet, FriendlyByteBuf buffer) {
        // Layout: the entry count, then each id followed by its level. Iteration order does not
        // matter, because decode rebuilds a map.
        buffer.m_130130_(packet.unlockedSpells.size());
        packet.unlockedSpells.forEach((spellId, level) -> {
            buffer.m_130072_(spellId, 256);
            buffer.m_130130_(level);
        });
    }

    public static SyncSpellMasteryPacket decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // The count is bounded before the loop, so a corrupt length cannot drive an unbounded run
        // of reads. A count of 0 gives an empty map, and a repeated id keeps the last level read.
        if (size < 0 || size > 4096) {
            throw new IllegalArgumentException("Invalid spell mastery count: " + size);
        }
        Map<String, Integer> spells = new HashMap<>();
        for (int i = 0; i < size; i++) {
            spells.put(buffer.m_130136_(256), buffer.m_130242_());
        }
        return new SyncSpellMasteryPacket(spells);
    }

    public static void handle(SyncSpellMasteryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued to the main thread and runs only on the client side. On a dedicated
        // server the queued lambda does nothing.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientSpellMasteryData.replace(packet.unlockedSpells)));
        context.setPacketHandled(true);
    }
}
