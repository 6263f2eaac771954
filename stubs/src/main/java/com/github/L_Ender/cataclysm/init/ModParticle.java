// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.client.particle.Scylla_Swing_Particle;
import com.mojang.serialization.Codec;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticle {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "cataclysm");

    public static final RegistryObject<SimpleParticleType> FLAME_JET = particle("flame_jet");
    public static final RegistryObject<SimpleParticleType> IGNIS_EXPLODE = particle("ignis_explode");
    public static final RegistryObject<SimpleParticleType> IGNIS_SOUL_EXPLODE = particle("ignis_soul_explode");
    public static final RegistryObject<SimpleParticleType> PHANTOM_WING_FLAME = particle("phantom_wing_flame");
    public static final RegistryObject<SimpleParticleType> RAIN_CLOUD = particle("rain_cloud");

    /**
     * The deserializer is null and the codec below is null, so this type can neither read nor
     * encode swing data, unlike Cataclysm's registered type.
     */
    public static final RegistryObject<ParticleType<Scylla_Swing_Particle.SwingData>> SCYLLA_SWING = PARTICLES.register("scylla_swing",
            () -> new ParticleType<>(false, null) {
                @Override
                public Codec<Scylla_Swing_Particle.SwingData> m_7652_() {
                    return null;
                }
            });

    private static RegistryObject<SimpleParticleType> particle(String name) {
        return PARTICLES.register(name, () -> new SimpleParticleType(false));
    }
}
