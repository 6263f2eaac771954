// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.level;

import java.util.ArrayList;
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

    /** The server players among this level's entities. */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    /** The entity of this level with the given UUID, or null. */
    public Entity m_8791_(UUID uuid) {
        return entities().stream().filter(entity -> entity.m_20148_().equals(uuid) && !entity.m_213877_()).findFirst().orElse(null);
    }

    /** All the entities of this level. */
    public Iterable<Entity> m_8583_() {
        return entities();
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return false;
    }
}
