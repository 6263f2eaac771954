// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public abstract class MinecraftServer {
    public PlayerList m_6846_() {
        return null;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return null;
    }
}
