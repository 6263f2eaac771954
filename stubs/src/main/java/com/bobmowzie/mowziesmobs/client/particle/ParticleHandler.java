// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs.client.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ParticleHandler {
    public static final DeferredRegister<ParticleType<?>> REG = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "mowziesmobs");

    public static final RegistryObject<ParticleType<?>> ARROW_HEAD = particle("arrow_head");
    public static final RegistryObject<ParticleType<?>> PLAYER_FOOTPRINT = particle("player_footprint");
    public static final RegistryObject<ParticleType<?>> RIBBON_FLAT = particle("ribbon_flat");
    public static final RegistryObject<ParticleType<?>> RIBBON_SQUIGGLE = particle("ribbon_squiggle");
    public static final RegistryObject<ParticleType<?>> RING2 = particle("ring2");

    private static RegistryObject<ParticleType<?>> particle(String name) {
        // Each type here is a plain SimpleParticleType, unlike Mowzie's Mobs, whose types carry
        // colour, scale and other particle data.
        return REG.register(name, () -> new SimpleParticleType(false));
    }
}
