/*
 * Carries one beam or pulse effect from server to client. A sender builds the packet with both
 * endpoints, encode writes the fields into the buffer, and decode on the client rebuilds it in the
 * same order. handle then queues the drawing onto the main thread, where ClientPacketHandlers
 * reads the values back through the getters. Every field is final, so a packet does not change
 * after it is built.
 */
package com.lanlatro.network;

import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.client.network.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: draws a connection beam, or a transfer pulse that travels the beam, between
 * two points.
 */
public final class ConnectionVfxPacket {
    private final double startX;
    private final double startY;
    private final double startZ;
    private final double endX;
    private final double endY;
    private final double endZ;
    private final ConnectionKind kind;
    /**
     * True for a pulse travelling the beam, false for the beam itself, as the class comment splits
     * the two effects.
     */
    private final boolean transferPulse;
    private final int travelTicks;

    public ConnectionVfxPacket(double startX, double startY, double startZ,
                               double endX, double endY, double endZ,
                               ConnectionKind kind, boolean transferPulse, int travelTicks) {
        this.startX = startX;
        this.startY = startY;
        this.startZ = startZ;
        this.endX = endX;
        this.endY = endY;
        this.endZ = endZ;
        this.kind = kind;
        this.transferPulse = transferPulse;
        this.travelTicks = travelTicks;
    }

    /**
     * The write order here is the wire format. Adding or reordering a field means changing decode
     * the same way, or the client reads the later values from the wrong bytes.
     */
    public static void encode(ConnectionVfxPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.startX);
        buffer.writeDouble(packet.startY);
        buffer.writeDouble(packet.startZ);
        buffer.writeDouble(packet.endX);
        buffer.writeDouble(packet.endY);
        buffer.writeDouble(packet.endZ);
        // The kind and travelTicks go through buffer helper calls whose paired reads in decode are
        // m_130066_ and m_130242_, so each write must keep its matching read.
        buffer.m_130068_(packet.kind);
        buffer.writeBoolean(packet.transferPulse);
        buffer.m_130130_(packet.travelTicks);
    }

    public static ConnectionVfxPacket decode(FriendlyByteBuf buffer) {
        // Arguments are read left to right, in the order encode writes them.
        return new ConnectionVfxPacket(
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.m_130066_(ConnectionKind.class), buffer.readBoolean(), buffer.m_130242_()
        );
    }

    /**
     * The nested DistExecutor supplier keeps ClientPacketHandlers from being loaded on a dedicated
     * server.
     */
    public static void handle(ConnectionVfxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The effect is drawn on the main thread and only on the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketHandlers.handleConnectionVfx(packet)));
        // The packet is marked handled at once, while the queued drawing runs later on the main
        // thread.
        context.setPacketHandled(true);
    }

    public double getStartX() {
        return startX;
    }

    public double getStartY() {
        return startY;
    }

    public double getStartZ() {
        return startZ;
    }

    public double getEndX() {
        return endX;
    }

    public double getEndY() {
        return endY;
    }

    public double getEndZ() {
        return endZ;
    }

    public ConnectionKind getKind() {
        return kind;
    }

    public boolean isTransferPulse() {
        return transferPulse;
    }

    public int getTravelTicks() {
        return travelTicks;
    }
}
