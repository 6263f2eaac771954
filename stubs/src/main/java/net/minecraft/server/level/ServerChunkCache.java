// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public void m_8445_(Entity entity, Packet<?> packet) {
    }
}
