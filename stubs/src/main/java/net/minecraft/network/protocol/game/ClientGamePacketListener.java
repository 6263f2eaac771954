// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
