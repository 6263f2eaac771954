// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level, null, 0.0F);
        this.f_8906_ = new ServerGamePacketListenerImpl();
    }

    public ServerLevel m_284548_() {
        return m_9236_() instanceof ServerLevel level ? level : null;
    }
}
