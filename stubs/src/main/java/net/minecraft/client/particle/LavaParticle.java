// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/** A drop of lava thrown up from where it appears; drawing is left out, as with every particle here. */
public class LavaParticle extends TextureSheetParticle {
    LavaParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            LavaParticle particle = new LavaParticle(level, x, y, z);
            particle.m_108335_(sprites);
            return particle;
        }
    }
}
