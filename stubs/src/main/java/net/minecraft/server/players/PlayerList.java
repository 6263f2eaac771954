// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public List<ServerPlayer> m_11314_() {
        return List.of();
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return null;
    }
}
