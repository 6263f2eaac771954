// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.particle;

import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

public class ZapParticleOption implements ParticleOptions {
    public ZapParticleOption(Vec3 destination) {
    }

    @Override
    public ParticleType<?> m_6012_() {
        return ParticleRegistry.ZAP_PARTICLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public String m_5942_() {
        return "";
    }
}
