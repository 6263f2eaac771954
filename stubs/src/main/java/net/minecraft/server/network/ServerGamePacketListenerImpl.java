// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public void m_9829_(Packet<?> packet) {
    }

    public void m_9942_(Component reason) {
    }
}
