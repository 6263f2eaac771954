// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel() {
        super(false);
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return List.of();
    }

    public Entity m_8791_(UUID uuid) {
        return null;
    }

    public Iterable<Entity> m_8583_() {
        return List.of();
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return false;
    }
}
