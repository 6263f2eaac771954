// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs.client.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.RegistryObject;

public class ParticleHandler {
    public static final RegistryObject<ParticleType<?>> ARROW_HEAD = null;
    public static final RegistryObject<ParticleType<?>> PLAYER_FOOTPRINT = null;
    public static final RegistryObject<ParticleType<?>> RIBBON_FLAT = null;
    public static final RegistryObject<ParticleType<?>> RIBBON_SQUIGGLE = null;
    public static final RegistryObject<ParticleType<?>> RING2 = null;
}
