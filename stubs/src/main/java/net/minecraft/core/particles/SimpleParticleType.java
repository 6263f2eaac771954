// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, null);
    }

    @Override
    public Codec<SimpleParticleType> m_7652_() {
        return null;
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public String m_5942_() {
        // Null in this stub, unlike Minecraft, which returns the particle type's registry name as
        // text.
        return null;
    }
}
