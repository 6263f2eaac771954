// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.client.particle;

import com.github.L_Ender.cataclysm.init.ModParticle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

public class Scylla_Swing_Particle {
    public static class SwingData implements ParticleOptions {
        /**
         * This stub drops the scale, yaw and pitch, and m_7711_ writes nothing to the buffer,
         * unlike Cataclysm's swing options, which keep these values and send them to the client.
         */
        public SwingData(float scale, float yaw, float pitch) {
        }

        public ParticleType<?> m_6012_() {
            return ModParticle.SCYLLA_SWING.get();
        }

        public void m_7711_(FriendlyByteBuf buffer) {
        }

        public String m_5942_() {
            return "";
        }
    }
}
