// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final List<AddedParticle> particles = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new AddedParticle(particle, new Vec3(x, y, z)));
    }

    /** The particles added to this level so far, in order. */
    public List<AddedParticle> particles() {
        return List.copyOf(particles);
    }

    public record AddedParticle(ParticleOptions particle, Vec3 pos) {
    }
}
