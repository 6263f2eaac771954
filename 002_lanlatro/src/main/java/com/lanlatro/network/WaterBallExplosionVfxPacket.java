/*
 * Carries one explosion point and radius from server to client and spawns the water ball's
 * particles there. encode writes x, y and z as doubles, then the radius as a float, and decode
 * must read them back in that same order. handle queues the work for the main thread and calls the
 * client handler only when running on the client dist.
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
 * Server to client: spawns the water ball's explosion particles at a point, scaled by the radius.
 */
public record WaterBallExplosionVfxPacket(double x, double y, double z, float radius) {

    public WaterBallExplosionVfxPacket(Vec3 position, float radius) {
        this(position.f_82479_, position.f_82480_, position.f_82481_, radius);
    }

    public static void encode(WaterBallExplosionVfxPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x());
        buffer.writeDouble(packet.y());
        buffer.writeDouble(packet.z());
        buffer.writeFloat(packet.radius());
    }

    public static WaterBallExplosionVfxPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so these reads line up with encode's x, y, z,
        // radius order.
        return new WaterBallExplosionVfxPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat());
    }

    public static void handle(WaterBallExplosionVfxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketHandlers.handleWaterBallExplosion(packet)));
        context.setPacketHandled(true);
    }
}
