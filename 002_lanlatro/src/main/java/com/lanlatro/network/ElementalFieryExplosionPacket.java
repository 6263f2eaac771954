/*
 * Sends one fiery explosion effect from server to client. The public constructor splits a Vec3
 * into three doubles. encode and decode move x, y, z, radius and element mode through the buffer
 * in one fixed order, and handle queues the drawing onto the client's main thread.
 */
package com.lanlatro.network;

import com.lanlatro.client.network.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: spawns the fiery explosion particles at a point. The element mode picks the
 * fire element, as the senders number it (0 plain fire, 1 soul fire, 2 infernal fire).
 */
public final class ElementalFieryExplosionPacket {
    private final double x;
    private final double y;
    private final double z;
    /**
     * Kept as a float and sent with writeFloat, half the width of the coordinates.
     */
    private final float radius;
    /**
     * Sent as it is; nothing here checks it against the 0 to 2 numbering, so any other value
     * reaches the client handler unchanged.
     */
    private final int elementMode;

    public ElementalFieryExplosionPacket(Vec3 position, float radius, int elementMode) {
        this(position.f_82479_, position.f_82480_, position.f_82481_, radius, elementMode);
    }

    /**
     * Lets decode rebuild the packet from raw doubles without creating a Vec3.
     */
    private ElementalFieryExplosionPacket(double x, double y, double z, float radius, int elementMode) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.elementMode = elementMode;
    }

    /**
     * Writes x, y, z, radius, then mode, the order decode reads them back in; changing one without
     * the other shifts every later value.
     */
    public static void encode(ElementalFieryExplosionPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeFloat(packet.radius);
        buffer.m_130130_(packet.elementMode);
    }

    public static ElementalFieryExplosionPacket decode(FriendlyByteBuf buffer) {
        return new ElementalFieryExplosionPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.m_130242_());
    }

    public static void handle(ElementalFieryExplosionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketHandlers.handleElementalFieryExplosion(packet)));
        // Marked handled immediately, while the particles are spawned later by the queued work.
        context.setPacketHandled(true);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getRadius() {
        return radius;
    }

    public int getElementMode() {
        return elementMode;
    }
}
